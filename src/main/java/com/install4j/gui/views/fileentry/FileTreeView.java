/*
 * Shows the project's file sets, installation roots and distribution entries as an editable tree.
 * It supplies its own model and renderer, and rules for which nodes may be deleted, copied, cut,
 * dragged and dropped where. Add and edit requests for entries go to a single EntryWizard built
 * with the components, while permission nodes are edited in a folder properties dialog. Choosers
 * and that dialog are created on first use and reused.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.gui.ActionPopupMenu;
import com.ejt.framework.gui.KeyBindingUtil;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.OptionPaneUtil;
import com.ejt.framework.gui.tree.FrameworkTree;
import com.exe4j.AppConstants;
import com.install4j.config.entries.FileSetConfig;
import com.install4j.config.entries.InstallationRootConfig;
import com.install4j.gui.views.FilesStepView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.files.choosers.ChooserDialog;
import com.install4j.gui.views.files.choosers.DirectoryChooser;
import com.install4j.gui.views.files.choosers.FileChooser;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.tree.config.ConfigNameNode;
import com.install4j.gui.views.tree.config.FilePermissionNode;
import com.install4j.gui.views.tree.config.FolderNode;
import com.install4j.gui.views.tree.config.ItemNode;
import com.install4j.gui.views.tree.config.PathNode;
import com.install4j.gui.views.tree.config.SettingNode;
import com.install4j.gui.views.tree.config.SpecialFolderNode;
import com.install4j.gui.views.tree.core.AbstractTreeView;
import com.install4j.gui.views.tree.core.ConfigTreeCellRenderer;
import com.install4j.gui.views.tree.core.ConfigTreeModel;
import com.install4j.gui.views.tree.core.EditableNode;
import com.install4j.gui.views.tree.core.StructureNode;
import com.install4j.gui.views.tree.core.TreeNodeBase;
import com.install4j.gui.views.tree.core.actions.TreeViewAction;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

public class FileTreeView extends AbstractTreeView implements ShowIdsOption {

    public FileTreeView(ContainerView cw) {
        // Only the container's GUI context is passed on; the container itself is not kept.
        super(cw.getGuiContext());
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "file sets" : "file set";
    }

    @Override
    protected String getViewId() {
        return "files";
    }

    @Override
    protected boolean usesCustomRoots() {
        return true;
    }

    @Override
    public void reload() {
        super.reload();
        lastRefreshTime = System.currentTimeMillis();
        entryWizard.clearEntry();
    }

    public FileChooser getFileChooser(boolean multiple, String title) {
        // Created on first use against the FilesStepView and reused. Each call resets the filter,
        // selection mode and title, so settings from an earlier caller do not carry over.
        if (fileChooser == null) {
            fileChooser = new FileChooser(getProjectFrame().getContentView().getView(FilesStepView.class));
        }
        configureChooser(fileChooser.getChooser(), multiple, title);
        return fileChooser;
    }

    public DirectoryChooser getDirChooser(boolean multiple, String title) {
        if (dirChooser == null) {
            dirChooser = new DirectoryChooser(getProjectFrame().getContentView().getView(FilesStepView.class));
        }
        configureChooser(dirChooser.getChooser(), multiple, title);
        return dirChooser;
    }

    private void configureChooser(ChooserDialog chooser, boolean multiple, String title) {
        // The cast picks the FileFilter overload for the null argument.
        chooser.setFileFilter((FileFilter)null);
        chooser.setMultiSelectionEnabled(multiple);
        chooser.setDialogTitle(title);
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public void notifyModified() {
        super.notifyModified();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void addItem() {
        // A null entry puts the wizard into add mode before it opens over the project frame.
        entryWizard.setEntry(null);
        entryWizard.open((Window)getProjectFrame());
    }

    @Override
    public void setEditable(boolean enabled) {
        super.setEditable(enabled);
        leftPanel.setEnabled(enabled);
        rightPanel.setEnabled(enabled);
    }

    @Override
    protected ConfigTreeModel createTreeModel() {
        return new FileSetTreeModel(this);
    }

    @Override
    protected ConfigTreeCellRenderer createCellRenderer() {
        return new FileSetTreeCellRenderer(this, this, getProjectFrame());
    }

    @Override
    protected void editEntry(EditableNode settingNode) {
        // The setting behind the node is edited in place; the wizard's cancel restores it from its
        // snapshot.
        entryWizard.setEntry(((SettingNode)settingNode).getSetting());
        entryWizard.open((Window)getProjectFrame());
    }

    @Override
    protected void editNode(StructureNode treeNode) {
        // Only permission nodes have an editor here, and other structure nodes are ignored. The
        // node is changed and the view marked modified only when the user confirms and the mode
        // differs, so confirming an unchanged mode does nothing.
        if (treeNode instanceof FilePermissionNode) {
            FilePermissionNode filePermissionNode = (FilePermissionNode)treeNode;
            if (folderPropertiesDialog == null) {
                folderPropertiesDialog = new FolderPropertiesDialog(getProjectFrame());
            }
            folderPropertiesDialog.setUnixMode(filePermissionNode.getPermissions());
            folderPropertiesDialog.setVisible(true);
            if (!folderPropertiesDialog.isCanceled()) {
                String unixMode = folderPropertiesDialog.getUnixMode();
                if (!unixMode.equals(filePermissionNode.getPermissions())) {
                    filePermissionNode.setPermissions(unixMode);
                    notifyModified();
                }
            }
        }
    }

    @Override
    protected boolean isCopySupported() {
        return true;
    }

    @Override
    protected boolean isDragSupported() {
        return true;
    }

    @Override
    protected StructureNode getInsertParent(StructureNode node, Object userObject) {
        // Installation roots use the inherited rule. Anything else aimed at a PathNode goes into
        // that node's first child, matching how EntryWizard.saveEntryToTree picks a parent.
        if (userObject instanceof InstallationRootConfig) {
            return super.getInsertParent(node, userObject);
        } else {
            if (node instanceof PathNode) {
                return (StructureNode)node.getChildAt(0);
            } else {
                return super.getInsertParent(node, userObject);
            }
        }
    }

    @Override
    protected StructureNode getDefaultParent() {
        // Takes the root's first child and then its first child, so both levels must already have
        // a child.
        TreeNodeBase parentNode = (TreeNodeBase)getTreeModel().getRoot();
        return (StructureNode)parentNode.getChildAt(0).getChildAt(0);
    }

    @Override
    protected boolean canDelete(TreePath path) {
        Object selected = path.getLastPathComponent();
        // On top of the inherited check, only name nodes, item nodes or nodes with a path longer
        // than three elements may be deleted. For example, a selected node at path length 3 that
        // is neither a name nor an item node stays.
        return super.canDelete(path) &&
                (selected instanceof ConfigNameNode ||
                        (selected instanceof ItemNode) ||
                        path.getPathCount() > 3);
    }

    @Override
    protected boolean canCopy(TreePath path) {
        Object selected = path.getLastPathComponent();
        return super.canCopy(path) &&
                !(selected instanceof ConfigNameNode) &&
                !(selected instanceof PathNode);
    }

    @Override
    protected boolean canCut(TreePath path) {
        Object selected = path.getLastPathComponent();
        return super.canCopy(path) &&
                !(selected instanceof FolderNode) && !(selected instanceof SpecialFolderNode);
    }

    @Override
    protected boolean canDrag(TreePath path) {
        Object selected = path.getLastPathComponent();
        return super.canDrag(path) &&
                !(selected instanceof FolderNode) && !(selected instanceof SpecialFolderNode);
    }

    @Override
    protected boolean canDrop(TreeNodeBase node, TreeNodeBase loc, int childIndex) {
        // Name nodes may only go into a PathNode at child index 1 or later, and item nodes only
        // into a node without a parent, past index 0. Editable and permission nodes may only go
        // into a permission or name node, at any index. Other nodes fall back to the inherited
        // rule.
        if (node instanceof ConfigNameNode) {
            return loc instanceof PathNode && childIndex > 0;
        }
        if (node instanceof ItemNode) {
            return loc.getParent() == null && childIndex > 0;
        }
        if (node instanceof EditableNode || node instanceof FilePermissionNode) {
            return loc instanceof FilePermissionNode || loc instanceof ConfigNameNode;
        }
        return super.canDrop(node, loc, childIndex);
    }

    public NewFileSetAction getLeftPanel() {
        return leftPanel;
    }

    public NewRootAction getRightPanel() {
        return rightPanel;
    }

    @Override
    protected void createActions() {
        super.createActions();
        leftPanel = new NewFileSetAction(this);
        rightPanel = new NewRootAction(this);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // One wizard serves every add and edit made in this view.
        entryWizard = new EntryWizard(getProjectFrame(), this);

        // This menu is shown only for PathNode selections, see showPopup; other nodes get the
        // inherited popup.
        popupMenu = new ActionPopupMenu();
        popupMenu.add(getRenameAction());
        popupMenu.add(getDeleteAction());
        popupMenu.addSeparator();
        popupMenu.add(getRightPanel());
        popupMenu.addSeparator();
        popupMenu.add(getExpandAction());
        popupMenu.add(getCollapseAction());
    }

    @Override
    protected void registerActions() {
        super.registerActions();
        FrameworkTree treeView = getTree();
        KeyBindingUtil.registerAction(0, treeView, rightPanel);
        KeyBindingUtil.registerAction(0, treeView, leftPanel);
    }

    @Override
    protected void showPopup(Point point, TreePath path) {
        if (path.getLastPathComponent() instanceof PathNode) {
            popupMenu.show(getTree(), point.x, point.y);
        } else {
            super.showPopup(point, path);
        }
    }

    @Override
    protected boolean sortsChildren() {
        return false;
    }

    public void addFileSetNode() {
        // Adds a new file set under the root only when the user answers Yes in the explanatory
        // dialog; any other answer does nothing.
        if (OptionPaneUtil.selectOption(
                getProjectFrame(),
                "<html>File sets can be used for the following purposes:<br><br>" +
                        "<table border=0><tr><td valign=top>&bull;</td>" +
                        "<td><b>Defining platform-specific files.</b><br>You can exclude file sets in the media file wizard.</td></tr>" +
                        "<tr><td valign=top>&bull;</td><td><b>Including alternative files in the installer.</b><br>" +
                        "You have to programmatically select in the installer which file set should be installed.</td></tr>" +
                        "<tr><td valign=top>&bull;</td><td><b>Defining sets of optional files.</b><br>" +
                        "You can programmatically prevent file sets from being installed in the installer.</td></tr></table><br>" +
                        "To define user-selectable installation components, please see the \"Installation components\" step.<br><br>" +
                        "Do you wish to proceed?",
                AppConstants.DIALOG_TITLE, 0, 3, null, MessageOption.YES, MessageOption.NO, false) == MessageOption.YES) {
            insertConfig(
                    new FileSetConfig(getProjectFrame().currentConfig()),
                    (StructureNode)getTreeModel().getRoot()
            );
        }
    }

    public void addInstallationRoot() {
        if (OptionPaneUtil.selectOption(
                getProjectFrame(),
                "<html>If you add a new installation root, you have to do one of the " +
                        "following:<br><br><table border=0><tr><td valign=top>&bull;</td><td>" +
                        "Enter an absolute path that you know that exists when the files are installed.</tr>" +
                        "<tr><td valign=top>&bull;</td><td>Enter an installer variable (a variable with prefix \"installer:\" such as <b>${installer:rootDir}</b><br> " +
                        "that you resolve yourself in the installer, e.g. with a customizable location screen.</td>" +
                        "<tr><td valign=top>&bull;</td><td>Enter one of the predefined installer system variables, such as <b>${installer:sys.userHome}</b>.<br>" +
                        "These variables are available from the variable chooser.</td></table><br>" +
                        "If an installation root cannot be bound at runtime, the contained files will not be installed.<br><br>" +
                        "Do you wish to proceed?",
                AppConstants.DIALOG_TITLE, 0, 3, null, MessageOption.YES, MessageOption.NO, false) == MessageOption.YES) {
            // The new root goes into the PathNode nearest the selection, found by walking the
            // selected path from its deepest node upward. With nothing selected, the root's first
            // child is used.
            TreePath path = getTree().getSelectionPath();
            PathNode pathNode = null;
            if (path != null) {
                Object[] nodes = path.getPath();
                for (int i = nodes.length - 1; i >= 0; i--) {
                    if (nodes[i] instanceof PathNode) {
                        pathNode = (PathNode)nodes[i];
                        break;
                    }
                }
            } else {
                pathNode = (PathNode)((StructureNode)getTreeModel().getRoot()).getChildAt(0);
            }
            insertConfig(
                    new InstallationRootConfig(getProjectFrame().currentConfig()),
                    pathNode
            );
        }
    }

    @Override
    protected void configureEditorField(JTextField field, Object userObject) {
        // Editing a name node lets the variable chooser offer installer runtime variables; every
        // other node turns that off explicitly.
        if (userObject instanceof ConfigNameNode) {
            field.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        } else {
            field.putClientProperty("showInstallerRuntimeVariables", Boolean.FALSE);
        }
    }

    @Override
    protected TreeViewAction createAddAction() {
        // The add action carries the label, icon and shortcut, while adding itself runs through
        // addItem and the wizard.
        return new AddFilesAction(this);
    }


    /**
     * leftPanel holds the NewFileSetAction and rightPanel the NewRootAction; setEditable enables
     * or disables both together with the view.
     */
    private NewFileSetAction leftPanel;
    private NewRootAction rightPanel;
    private JPopupMenu popupMenu;

    private FolderPropertiesDialog folderPropertiesDialog;
    private EntryWizard entryWizard;

    private FileChooser fileChooser;
    private DirectoryChooser dirChooser;

    /**
     * Starts at Long.MIN_VALUE + 1 and is set to the current time by reload and notifyModified, so
     * any real refresh compares greater.
     */
    public long lastRefreshTime = Long.MIN_VALUE + 1;
}
