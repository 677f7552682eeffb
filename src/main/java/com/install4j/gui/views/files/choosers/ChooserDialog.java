/*
 * Builds a new modal dialog on each showDialog call around one CheckTree that lives as long as the
 * chooser. The tree's ConfigTreeModel is loaded from the root of the given tree view, and loaded
 * again only when that view's modification stamp or the file filter differs from the ones recorded
 * at the last load; invalidate forces this by resetting the recorded stamp. The selection is
 * gathered by collectSelection into selectedFiles, which getSelectedFile and getSelectedFiles read
 * after the dialog closes. Settings such as the filter and multi-selection take effect at the next
 * showDialog.
 */
package com.install4j.gui.views.files.choosers;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.selection.CheckTree;
import com.ejt.framework.gui.selection.CheckTreeNode;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree.core.AbstractTreeView;
import com.install4j.gui.views.tree.install.ConfigTreeModel;
import com.install4j.gui.views.tree.install.FileTreeNode;
import com.install4j.gui.views.tree.nodes.NamedConfigNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog in which files or directories are chosen from the files that the media files install.
 * The chosen files are paths relative to the installation directory. The tree of installed files
 * is kept and only built again when the distribution tree has changed since or the chooser has
 * been invalidated.
 */
public class ChooserDialog {

    private final ProjectFrame frame;
    private final AbstractTreeView treeView;
    /**
     * True hides files in the tree and accepts only directory nodes; false shows files and accepts
     * only file nodes.
     */
    private final boolean directories;
    /**
     * The model and tree are created by the first showDialog and reused by every later one.
     */
    private ConfigTreeModel treeModel;
    private CheckTree tree;
    /**
     * Filter and stamp the tree was last loaded with; loadedStamp starts at -1, the same value
     * invalidate sets.
     */
    private FileFilter loadedFilter;
    private long loadedStamp = -1;
    private FileFilter fileFilter;
    private boolean multiSelectionEnabled;
    private boolean fileSystemChooserOffered;
    private String dialogTitle = "Choose From Distribution Tree";
    /**
     * Cleared at the start of each showDialog, so it only holds the result of the latest display.
     */
    private final List<File> selectedFiles = new ArrayList<>();

    public ChooserDialog(ProjectFrame frame, AbstractTreeView treeView, boolean directories) {
        this.frame = frame;
        this.treeView = treeView;
        this.directories = directories;
    }

    /**
     * Makes the next display build the tree of installed files again.
     */
    public void invalidate() {
        // Takes effect at the next showDialog; the tree shown now is not touched.
        loadedStamp = -1;
    }

    /**
     * Only files that the filter accepts are offered. Null offers all files.
     */
    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    /**
     * Whether the dialog also lets the user choose from the file system instead of the
     * distribution tree. Files chosen there are absolute.
     */
    public void setFileSystemChooserOffered(boolean fileSystemChooserOffered) {
        this.fileSystemChooserOffered = fileSystemChooserOffered;
    }

    public void setDialogTitle(String dialogTitle) {
        // Null restores the default title.
        this.dialogTitle = dialogTitle == null ? "Choose From Distribution Tree" : dialogTitle;
    }

    /**
     * Shows the dialog and returns whether files were chosen.
     */
    public boolean showDialog(Component parent) {
        selectedFiles.clear();
        // The owner is the parent itself if it is a window, otherwise its window ancestor, and
        // null without a parent.
        Window owner = parent == null ? null : (parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent));
        JDialog dialog = new JDialog(owner, dialogTitle, JDialog.DEFAULT_MODALITY_TYPE);

        // Built once, so the file or directory mode chosen at construction stays for the chooser's
        // lifetime.
        if (tree == null) {
            treeModel = new ConfigTreeModel(frame, null, true, false);
            treeModel.setShowFiles(!directories);
            tree = new CheckTree(treeModel) {
                @Override
                public boolean isEditable() {
                    return false;
                }
            };
            tree.setCellRenderer(new NodeRenderer());
            treeModel.bindTree(tree);
        }
        // The selection mode is set again each time, so a change of setMultiSelectionEnabled
        // between displays takes effect.
        tree.getSelectionModel().setSelectionMode(multiSelectionEnabled ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.clearSelection();
        // Filters are compared by identity, so a new but equal filter object still reloads; e.g.
        // loaded at one stamp, the distribution tree is edited and the stamp changes, so the tree
        // is rebuilt, while with the same stamp and filter the kept tree is shown.
        if (loadedStamp != treeView.getModificationStamp() || loadedFilter != fileFilter) {
            treeModel.setFileFilter(fileFilter);
            // The model is reloaded from the tree view's root, which must be a NamedConfigNode.
            treeModel.startLoad(null, (NamedConfigNode)treeView.getTree().getRoot(), false, null, false);
            loadedStamp = treeView.getModificationStamp();
            loadedFilter = fileFilter;
        }

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        // OK starts disabled because the selection was just cleared, and the listener enables it
        // only while at least one node of the right kind is selected.
        okButton.setEnabled(false);
        TreeSelectionListener selectionListener = e -> okButton.setEnabled(!collectSelection(tree).isEmpty());
        tree.addTreeSelectionListener(selectionListener);
        okButton.addActionListener(e -> {
            // OK collects the selection afresh instead of reusing the listener's result.
            selectedFiles.addAll(collectSelection(tree));
            dialog.setVisible(false);
        });
        cancelButton.addActionListener(e -> dialog.setVisible(false));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (fileSystemChooserOffered) {
            JButton fileSystemButton = new JButton("Choose From File System ...");
            fileSystemButton.addActionListener(e -> {
                // The file system chooser starts at the project file; a chosen file is added as
                // the only result and closes the dialog, while cancelling it leaves the dialog
                // open.
                File file = directories ? SwingHelper.chooseDirectory(dialog, frame.getProjectFile(), dialogTitle)
                        : SwingHelper.chooseFile(dialog, frame.getProjectFile(), dialogTitle, null, null);
                if (file != null) {
                    selectedFiles.add(file);
                    dialog.setVisible(false);
                }
            });
            buttonPanel.add(fileSystemButton);
        }
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        dialog.setContentPane(contentPanel);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setSize(450, 500);
        dialog.setLocationRelativeTo(parent);
        // Blocks here until the dialog is hidden, since the dialog is modal.
        dialog.setVisible(true);
        // The shared tree must lose this display's listener and container, or a later display
        // would still update this dialog's OK button.
        tree.removeTreeSelectionListener(selectionListener);
        dialog.getContentPane().removeAll();
        dialog.dispose();
        // True after OK with a selection or after a file system choice; Cancel or closing the
        // window leaves the list empty.
        return !selectedFiles.isEmpty();
    }

    /**
     * The selected nodes of the right kind, as paths relative to the installation directory.
     */
    private List<File> collectSelection(JTree tree) {
        List<File> files = new ArrayList<>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object node = path.getLastPathComponent();
                // Nodes without a parent, that is the root, are skipped.
                if (node instanceof FileTreeNode && ((FileTreeNode)node).getParent() != null) {
                    FileTreeNode fileNode = (FileTreeNode)node;
                    // Nodes of the other kind and external nodes are left out; e.g. in a directory
                    // chooser a selected file node adds nothing.
                    if (fileNode.isDirectory() == directories && !fileNode.isExternal()) {
                        files.add(fileNode.getLocation());
                    }
                }
            }
        }
        return files;
    }

    /**
     * Returns the first chosen file, or null if none was chosen.
     */
    public File getSelectedFile() {
        // With multi-selection this is the first entry in the order of the selection paths.
        return selectedFiles.isEmpty() ? null : selectedFiles.get(0);
    }

    public File[] getSelectedFiles() {
        // A new array on each call, empty if nothing was chosen.
        return selectedFiles.toArray(new File[0]);
    }

    /**
     * Shows each installed file with its icon and name, without check boxes.
     */
    public static class NodeRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the text and colours; only the icon is replaced, by the node's
            // open or closed icon depending on whether the node is expanded.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof CheckTreeNode) {
                CheckTreeNode node = (CheckTreeNode)value;
                setIcon(expanded ? node.getOpenIcon() : node.getClosedIcon());
            }
            return this;
        }
    }
}
