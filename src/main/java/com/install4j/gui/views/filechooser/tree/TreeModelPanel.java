package com.install4j.gui.views.filechooser.tree;

import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.tree.actions.ViewAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel with a list of values shown as nodes of a tree, and buttons that add and remove values.
 * The selected node is edited in the editor of the tree editor view.
 */
public abstract class TreeModelPanel extends JPanel {

    /**
     * Label of the node that was selected last, per storage key, so the same node is selected
     * when the panel is shown again.
     */
    private static final Map<String, String> lastSelections = new HashMap<>();

    private final TreeEditorView<?> view;
    private NodeAdapter<?> adapter;
    private DefaultMutableTreeNode root;
    private DefaultTreeModel treeModel;
    private JTree tree;
    private Action addAction;
    private Action removeAction;

    protected TreeModelPanel(TreeEditorView<?> view) {
        super(new BorderLayout());
        this.view = view;
    }

    /**
     * Creates the adapter between values and nodes.
     */
    protected abstract NodeAdapter createModel();

    protected abstract ViewAction createAddAction();

    /**
     * The key under which the state of the panel is kept.
     */
    protected abstract String getStorageKey();

    /**
     * Creates the value of a new node, or returns null if the user cancels.
     */
    protected abstract Object createNewValue();

    public TreeEditorView<?> getView() {
        return view;
    }

    public ProjectFrame getFrame() {
        return view.getFrame();
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Builds the components. Called once by the tree editor view.
     */
    protected void initPanel() {
        adapter = createModel();
        root = new DefaultMutableTreeNode();
        treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree jTree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(jTree, value, selected, expanded, leaf, row, hasFocus);
                if (value instanceof ViewNode) {
                    ViewNode node = (ViewNode)value;
                    setText(node.getLabel());
                    if (node.getIcon() != null) {
                        setIcon(node.getIcon());
                    }
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            ViewNode node = getSelectedNode();
            if (node != null) {
                lastSelections.put(getStorageKey(), node.getLabel());
            }
            removeAction.setEnabled(node != null);
            view.nodeSelected(node);
        });
        addAction = createAddAction();
        removeAction = new AbstractAction("Remove") {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelectedNode();
            }
        };
        removeAction.setEnabled(false);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttonPanel.add(new JButton(addAction));
        buttonPanel.add(new JButton(removeAction));
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Replaces the nodes with nodes for the values and selects the node that was selected last.
     */
    public void setValues(List<?> values) {
        root.removeAllChildren();
        for (Object value : values) {
            root.add(adapter.createNodeFor(value));
        }
        treeModel.reload();
        String lastSelection = lastSelections.get(getStorageKey());
        for (int i = 0; i < root.getChildCount(); i++) {
            ViewNode node = (ViewNode)root.getChildAt(i);
            if (node.getLabel().equals(lastSelection)) {
                selectNode(node);
                return;
            }
        }
        if (root.getChildCount() > 0) {
            selectNode((ViewNode)root.getChildAt(0));
        } else {
            view.nodeSelected(null);
        }
    }

    /**
     * The values of all nodes, in tree order.
     */
    public List<Object> getValues() {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            values.add(adapter.getValueOf((ViewNode)root.getChildAt(i)));
        }
        return values;
    }

    /**
     * Labels of all nodes, in tree order.
     */
    public List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            labels.add(((ViewNode)root.getChildAt(i)).getLabel());
        }
        return labels;
    }

    public ViewNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        return path != null && path.getLastPathComponent() instanceof ViewNode ? (ViewNode)path.getLastPathComponent() : null;
    }

    /**
     * Adds a node for a new value that the user creates.
     */
    public void addNewNode() {
        Object value = createNewValue();
        if (value != null) {
            addNode(adapter.createNodeFor(value));
        }
    }

    /**
     * Adds a node for the value.
     */
    public void addValue(Object value) {
        addNode(adapter.createNodeFor(value));
    }

    /**
     * Appends the node and selects it.
     */
    public void addNode(ViewNode node) {
        treeModel.insertNodeInto(node, root, root.getChildCount());
        selectNode(node);
        view.modified();
    }

    /**
     * Repaints the node after its value has changed.
     */
    public void nodeChanged(ViewNode node) {
        treeModel.nodeChanged(node);
    }

    private void removeSelectedNode() {
        ViewNode node = getSelectedNode();
        if (node == null) {
            return;
        }
        int index = root.getIndex(node);
        treeModel.removeNodeFromParent(node);
        view.modified();
        if (root.getChildCount() > 0) {
            selectNode((ViewNode)root.getChildAt(Math.min(index, root.getChildCount() - 1)));
        } else {
            view.nodeSelected(null);
        }
    }

    private void selectNode(ViewNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
