package com.install4j.gui.views.tree.core;

import com.ejt.framework.gui.ActionPopupMenu;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.OptionPaneUtil;
import com.ejt.framework.gui.tree.FrameworkTree;
import com.install4j.config.CommonSettings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.files.choosers.ChooserDialog;
import com.install4j.gui.views.fileset.chooser.ProjectDirectoryChooser;
import com.install4j.gui.views.fileset.chooser.ProjectFileChooser;
import com.install4j.gui.views.tree.core.actions.TreeViewAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * View of a configuration tree. Structure nodes can be added, renamed in place, deleted, cut and
 * pasted or dragged to another place; entries are edited in a dialog. Every change is written back
 * into the project.
 */
public abstract class AbstractTreeView extends JPanel {

    private final ProjectFrame projectFrame;

    private ConfigTreeModel treeModel;
    private ViewTree tree;
    private ConfigTreeCellRenderer cellRenderer;
    private ActionPopupMenu popupMenu;

    private TreeViewAction addAction;
    private Action renameAction;
    private Action deleteAction;
    private Action cutAction;
    private Action pasteAction;
    private Action expandAction;
    private Action collapseAction;

    /**
     * Node that has been cut and waits to be pasted, or null.
     */
    private TreeNodeBase cutNode;
    private boolean editable = true;
    /**
     * Counts the changes of the tree, so views that show results of the tree know when to update.
     */
    private long modificationStamp;
    private final Map<String, ChooserDialog> chooserDialogs = new HashMap<>();

    protected AbstractTreeView(ProjectFrame projectFrame) {
        super(new BorderLayout());
        this.projectFrame = projectFrame;
        createActions();
        createComponents();
        add(new JScrollPane(tree), BorderLayout.CENTER);
        registerActions();
    }

    /**
     * The name of the items of the view, as used in messages.
     */
    protected abstract String getItemName(boolean plural);

    /**
     * The id of the view, under which its state is stored.
     */
    protected abstract String getViewId();

    protected abstract ConfigTreeModel createTreeModel();

    protected abstract ConfigTreeCellRenderer createCellRenderer();

    /**
     * Opens the dialog that edits an entry.
     */
    protected abstract void editEntry(EditableNode node);

    protected abstract TreeViewAction createAddAction();

    /**
     * Adds a new item, usually with a dialog.
     */
    public abstract void addItem();

    public ProjectFrame getProjectFrame() {
        return projectFrame;
    }

    public ViewTree getTree() {
        return tree;
    }

    public ConfigTreeModel getTreeModel() {
        return treeModel;
    }

    public ConfigTreeCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public Action getAddAction() {
        return addAction;
    }

    public Action getRenameAction() {
        return renameAction;
    }

    public Action getDeleteAction() {
        return deleteAction;
    }

    public Action getExpandAction() {
        return expandAction;
    }

    public Action getCollapseAction() {
        return collapseAction;
    }

    /**
     * Creates a chooser for installed files. Choosers with the same id share their dialog, which
     * keeps the tree of installed files until the tree of this view changes.
     */
    public ProjectFileChooser createFileChooser(boolean multiSelection, String id) {
        return new ProjectFileChooser(getChooserDialog(id, false), projectFrame, multiSelection);
    }

    /**
     * Creates a chooser for installed directories, see {@link #createFileChooser}.
     */
    public ProjectDirectoryChooser createDirectoryChooser(boolean includeDefaultChooser, String id) {
        return new ProjectDirectoryChooser(getChooserDialog(id, true), projectFrame, includeDefaultChooser);
    }

    /**
     * Makes all choosers build their trees of installed files again, for example after launchers
     * whose executables are shown there have changed.
     */
    public void clearCache() {
        for (ChooserDialog dialog : chooserDialogs.values()) {
            dialog.invalidate();
        }
    }

    private ChooserDialog getChooserDialog(String id, boolean directories) {
        String key = (directories ? "directory:" : "file:") + (id == null ? "" : id);
        return chooserDialogs.computeIfAbsent(key, k -> new ChooserDialog(projectFrame, this, directories));
    }

    /**
     * Whether IDs are shown after the names of the nodes.
     */
    public boolean isShowIds() {
        return CommonSettings.getInstance().isShowIds();
    }

    /**
     * Returns whether the root of the tree holds nodes that the user adds, rather than fixed ones.
     */
    protected boolean usesCustomRoots() {
        return false;
    }

    /**
     * Returns whether nodes can be cut and pasted.
     */
    protected boolean isCopySupported() {
        return false;
    }

    /**
     * Returns whether nodes can be dragged to another place.
     */
    protected boolean isDragSupported() {
        return false;
    }

    /**
     * Returns whether the children of a node are kept sorted by name.
     */
    protected boolean sortsChildren() {
        return true;
    }

    /**
     * Rebuilds the tree from the project.
     */
    public void reload() {
        cutNode = null;
        treeModel.reloadTree();
        modificationStamp++;
    }

    /**
     * Changes each time the tree is changed or reloaded.
     */
    public long getModificationStamp() {
        return modificationStamp;
    }

    /**
     * Called by the model after the tree has been rebuilt. Expands the first levels.
     */
    public void treeReloaded() {
        for (int i = 0; i < tree.getRowCount() && i < 20; i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Writes the tree back into the project and marks the project as changed.
     */
    public void notifyModified() {
        modificationStamp++;
        treeModel.saveToConfig();
        projectFrame.setSaveSuppressed(true);
        tree.repaint();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        tree.setEditable(editable);
        addAction.setEnabled(editable);
        updateActions();
    }

    /**
     * Edits a structure node with a dialog. Structure nodes are renamed in the tree, so nothing
     * else is edited by default.
     */
    protected void editNode(StructureNode node) {
    }

    /**
     * Returns the node into which a configuration that is inserted at the given node goes.
     */
    protected StructureNode getInsertParent(StructureNode node, Object userObject) {
        return node;
    }

    /**
     * Returns the node into which items go when nothing is selected.
     */
    protected StructureNode getDefaultParent() {
        return (StructureNode)treeModel.getRoot();
    }

    /**
     * Nodes directly below the root can only be deleted in views whose roots the user adds.
     */
    protected boolean canDelete(TreePath path) {
        int minPathCount = usesCustomRoots() ? 1 : 2;
        return editable && path.getPathCount() > minPathCount && path.getLastPathComponent() instanceof TreeNodeBase;
    }

    protected boolean canCopy(TreePath path) {
        return editable && isCopySupported() && path.getPathCount() > 1 && path.getLastPathComponent() instanceof TreeNodeBase;
    }

    protected boolean canCut(TreePath path) {
        return canCopy(path) && canDelete(path);
    }

    protected boolean canDrag(TreePath path) {
        return editable && isDragSupported() && path.getPathCount() > 1 && path.getLastPathComponent() instanceof TreeNodeBase;
    }

    /**
     * Returns whether the node may be placed into loc at the given child index. A node never goes
     * into itself or one of its descendants.
     */
    protected boolean canDrop(TreeNodeBase node, TreeNodeBase loc, int childIndex) {
        return loc instanceof StructureNode && !loc.isNodeAncestor(node);
    }

    /**
     * Prepares the text field in which a node is renamed.
     */
    protected void configureEditorField(JTextField field, Object userObject) {
    }

    /**
     * Adds a node for the configuration, lets the user name it in place and writes the tree back.
     */
    public void insertConfig(Object config, StructureNode parent) {
        StructureNode insertParent = getInsertParent(parent, config);
        TreeNodeBase node = treeModel.createNode(treeModel.labelFor(config), config);
        insertChild(insertParent, node);
        notifyModified();
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        if (tree.isEditable()) {
            tree.startEditingAtPath(path);
        }
    }

    private void insertChild(TreeNodeBase parent, TreeNodeBase node) {
        int index = parent.getChildCount();
        if (sortsChildren()) {
            index = 0;
            while (index < parent.getChildCount() && parent.getChildAt(index).toString().compareToIgnoreCase(node.getName()) < 0) {
                index++;
            }
        }
        treeModel.insertNodeInto(node, parent, index);
    }

    protected void createActions() {
        addAction = createAddAction();
        renameAction = new AbstractAction("Rename") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();
                if (path != null && tree.isPathEditable(path)) {
                    tree.startEditingAtPath(path);
                }
            }
        };
        renameAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        deleteAction = new AbstractAction("Delete") {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        };
        deleteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        cutAction = new AbstractAction("Cut") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();
                if (path != null && canCut(path)) {
                    cutNode = (TreeNodeBase)path.getLastPathComponent();
                    updateActions();
                }
            }
        };
        pasteAction = new AbstractAction("Paste") {
            @Override
            public void actionPerformed(ActionEvent e) {
                pasteCutNode();
            }
        };
        expandAction = new AbstractAction("Expand All") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();
                expandBelow(path != null ? path : new TreePath(treeModel.getRoot()));
            }
        };
        collapseAction = new AbstractAction("Collapse All") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (int i = tree.getRowCount() - 1; i >= 0; i--) {
                    tree.collapseRow(i);
                }
            }
        };
    }

    protected void createComponents() {
        treeModel = createTreeModel();
        tree = new ViewTree(treeModel);
        tree.setName(getViewId() + "Tree");
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setEditable(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        cellRenderer = createCellRenderer();
        tree.setCellRenderer(cellRenderer);
        JTextField editorField = new JTextField();
        DefaultCellEditor fieldEditor = new DefaultCellEditor(editorField) {
            @Override
            public Component getTreeCellEditorComponent(JTree jTree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
                Component component = super.getTreeCellEditorComponent(jTree, value, isSelected, expanded, leaf, row);
                editorField.setText(value instanceof TreeNodeBase ? ((TreeNodeBase)value).getName() : String.valueOf(value));
                configureEditorField(editorField, value);
                return component;
            }
        };
        DefaultTreeCellEditor cellEditor = new DefaultTreeCellEditor(tree, null, fieldEditor);
        cellEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                SwingUtilities.invokeLater(() -> notifyModified());
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        tree.setCellEditor(cellEditor);
        if (isDragSupported()) {
            tree.setDragEnabled(true);
            tree.setTransferHandler(new NodeTransferHandler());
        }
        popupMenu = new ActionPopupMenu();
        popupMenu.add(addAction);
        popupMenu.addSeparator();
        popupMenu.add(renameAction);
        popupMenu.add(deleteAction);
        if (isCopySupported()) {
            popupMenu.add(cutAction);
            popupMenu.add(pasteAction);
        }
        popupMenu.addSeparator();
        popupMenu.add(expandAction);
        popupMenu.add(collapseAction);
    }

    protected void registerActions() {
        registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), renameAction);
        registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
        registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editSelection();
            }
        });
        if (isCopySupported()) {
            registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_X, getToolkit().getMenuShortcutKeyMaskEx()), cutAction);
            registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_V, getToolkit().getMenuShortcutKeyMaskEx()), pasteAction);
        }
        tree.addTreeSelectionListener(e -> updateActions());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null && path.getLastPathComponent() instanceof EditableNode) {
                        editSelection();
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        });
        updateActions();
    }

    private void registerKey(KeyStroke keyStroke, Action action) {
        Object key = action.getValue(Action.NAME) != null ? action.getValue(Action.NAME) : keyStroke.toString();
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
        tree.getActionMap().put(key, action);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                tree.setSelectionPath(path);
                showPopup(e.getPoint(), path);
            }
        }
    }

    /**
     * Shows the context menu of the node at the path.
     */
    protected void showPopup(Point point, TreePath path) {
        popupMenu.show(tree, point.x, point.y);
    }

    private void updateActions() {
        TreePath path = tree == null ? null : tree.getSelectionPath();
        renameAction.setEnabled(editable && path != null && tree.isPathEditable(path));
        deleteAction.setEnabled(path != null && canDelete(path));
        cutAction.setEnabled(path != null && canCut(path));
        pasteAction.setEnabled(cutNode != null && path != null && path.getLastPathComponent() instanceof StructureNode);
    }

    private void editSelection() {
        TreePath path = tree.getSelectionPath();
        if (path == null || !editable) {
            return;
        }
        Object node = path.getLastPathComponent();
        if (node instanceof EditableNode) {
            editEntry((EditableNode)node);
        } else if (node instanceof StructureNode) {
            editNode((StructureNode)node);
        }
    }

    private void deleteSelection() {
        TreePath path = tree.getSelectionPath();
        if (path == null || !canDelete(path)) {
            return;
        }
        TreeNodeBase node = (TreeNodeBase)path.getLastPathComponent();
        String message = "Do you really want to delete the selected " + getItemName(false) + "?";
        if (node.getChildCount() > 0) {
            message = "Do you really want to delete the selected node and everything below it?";
        }
        if (OptionPaneUtil.selectOption(projectFrame, message, "Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, MessageOption.YES, MessageOption.NO, false) == MessageOption.YES) {
            TreeNode parent = node.getParent();
            treeModel.removeNodeFromParent(node);
            if (cutNode != null && (cutNode == node || cutNode.isNodeAncestor(node))) {
                cutNode = null;
            }
            notifyModified();
            if (parent != null) {
                tree.setSelectionPath(new TreePath(((TreeNodeBase)parent).getPath()));
            }
        }
    }

    private void pasteCutNode() {
        TreePath path = tree.getSelectionPath();
        if (cutNode == null || path == null || !(path.getLastPathComponent() instanceof StructureNode)) {
            return;
        }
        StructureNode target = getInsertParent((StructureNode)path.getLastPathComponent(), cutNode.getUserObject());
        if (moveNode(cutNode, target, target.getChildCount())) {
            cutNode = null;
            updateActions();
        }
    }

    /**
     * Moves the node to the child index of the target if the view allows it. A node never moves
     * into itself or below itself.
     */
    private boolean moveNode(TreeNodeBase node, TreeNodeBase target, int childIndex) {
        if (target.isNodeAncestor(node) || !canDrop(node, target, childIndex)) {
            return false;
        }
        int index = childIndex;
        if (node.getParent() == target && target.getIndex(node) < index) {
            index--;
        }
        treeModel.removeNodeFromParent(node);
        treeModel.insertNodeInto(node, target, Math.min(index, target.getChildCount()));
        notifyModified();
        TreePath newPath = new TreePath(node.getPath());
        tree.setSelectionPath(newPath);
        tree.scrollPathToVisible(newPath);
        return true;
    }

    private void expandBelow(TreePath path) {
        Object node = path.getLastPathComponent();
        tree.expandPath(path);
        if (node instanceof TreeNode) {
            TreeNode treeNode = (TreeNode)node;
            for (int i = 0; i < treeNode.getChildCount(); i++) {
                expandBelow(path.pathByAddingChild(treeNode.getChildAt(i)));
            }
        }
    }

    /**
     * The tree of the view. Its nodes are renamed in place, except for entries.
     */
    public static class ViewTree extends FrameworkTree {

        public ViewTree(ConfigTreeModel model) {
            super(model);
        }

        public Object getRoot() {
            return getModel().getRoot();
        }

        @Override
        public boolean isPathEditable(TreePath path) {
            return super.isPathEditable(path) && path.getPathCount() > 1 && path.getLastPathComponent() instanceof StructureNode;
        }
    }

    /**
     * Moves nodes within the tree by drag and drop.
     */
    private class NodeTransferHandler extends TransferHandler {
        private TreeNodeBase draggedNode;

        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            TreePath path = tree.getSelectionPath();
            if (path == null || !canDrag(path)) {
                return null;
            }
            draggedNode = (TreeNodeBase)path.getLastPathComponent();
            return new StringSelection(draggedNode.getName());
        }

        @Override
        public boolean canImport(TransferSupport support) {
            if (draggedNode == null || !support.isDrop() || !support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return false;
            }
            JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
            TreePath path = location.getPath();
            if (path == null || !(path.getLastPathComponent() instanceof TreeNodeBase)) {
                return false;
            }
            TreeNodeBase target = (TreeNodeBase)path.getLastPathComponent();
            int index = location.getChildIndex() < 0 ? target.getChildCount() : location.getChildIndex();
            return !target.isNodeAncestor(draggedNode) && canDrop(draggedNode, target, index);
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
            TreeNodeBase target = (TreeNodeBase)location.getPath().getLastPathComponent();
            int index = location.getChildIndex() < 0 ? target.getChildCount() : location.getChildIndex();
            TreeNodeBase node = draggedNode;
            draggedNode = null;
            return moveNode(node, target, index);
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            draggedNode = null;
        }
    }
}
