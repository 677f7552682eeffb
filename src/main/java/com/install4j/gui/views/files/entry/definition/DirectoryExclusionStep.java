/*
 * Shows every file and directory below the entry's source directory as a check tree and turns the
 * checked nodes into the entry's exclusion set. buildTree reads the tree from disk and checks each
 * node whose relative path is already stored as an exclusion. The tree is rebuilt on
 * loadFromConfig, and again whenever updateButtons finds that the resolved source directory
 * differs from shownDirectory. saveToConfig replaces all stored exclusions with the topmost
 * checked nodes, and shownDirectory tells it whether a tree from disk exists.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.selection.CheckTree;
import com.ejt.framework.gui.selection.CheckTreeModel;
import com.ejt.framework.gui.selection.CheckTreeNode;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.config.files.ExclusionConfig;
import com.install4j.config.files.ExclusionSet;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;
import com.install4j.gui.views.tree.install.FileTreeNode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard on which single files and directories of the added directory are
 * excluded. Checked nodes are excluded together with everything below them.
 */
public class DirectoryExclusionStep extends AbstractEntryPage {
    private static final String STEP_ID = DirectoryExclusionStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.exclusions";

    private CheckTreeModel treeModel;
    private CheckTree tree;
    /**
     * The directory that the tree shows, or null before it has been built.
     */
    private File shownDirectory;

    public DirectoryExclusionStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Excluded files";
    }

    @Override
    protected String getHeaderText() {
        return "Select the files and directories that are not added";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // The first root is an empty placeholder with no file and no model, because no directory
        // is known yet; FileNode copes with its null file. The callback marks the wizard as
        // modified.
        treeModel = new CheckTreeModel(new FileNode(null, null, "", false), () -> getWizard().setModified(true));
        tree = new CheckTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        treeModel.bindTree(tree);
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new DescriptionTextArea("Check the files and directories of the selected directory that should not be added."), "growx");
        panel.add(new JScrollPane(tree), "grow, hmin 200");
        return panel;
    }

    /**
     * The tree is rebuilt whenever the page is shown for another directory.
     */
    @Override
    public void updateButtons() {
        File directory = getDirectory();
        // A null directory keeps the old tree. The same directory is not listed again, so the
        // user's checks are kept.
        if (directory != null && !directory.equals(shownDirectory)) {
            buildTree(directory);
        }
        super.updateButtons();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        // Clearing shownDirectory forces a fresh build from the stored exclusions, even when the
        // directory is unchanged.
        shownDirectory = null;
        File directory = getDirectory();
        if (directory != null) {
            buildTree(directory);
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        // With no tree built there is nothing to read. Returning early keeps the stored exclusions
        // instead of clearing them into an empty set.
        if (shownDirectory == null) {
            return;
        }
        ExclusionSet exclusions = getEntry().getExclusionSet();
        exclusions.getExclusions().clear();
        collectExclusions((FileNode)treeModel.getRoot(), exclusions);
    }

    /**
     * Walks the children depth first. A checked node yields one exclusion with its relative path,
     * and its subtree is not visited; an unchecked node is searched further. For example, with
     * "lib" checked, only "lib" is stored and "lib" + separator + "a.jar" is not.
     */
    private void collectExclusions(FileNode parent, ExclusionSet exclusions) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            FileNode node = (FileNode)parent.getChildAt(i);
            if (node.isChecked()) {
                ExclusionConfig exclusion = new ExclusionConfig(getGuiContext().currentConfig());
                exclusion.setExcludedPath(node.relativePath);
                exclusions.getExclusions().add(exclusion);
            } else {
                collectExclusions(node, exclusions);
            }
        }
    }

    private DirectoryEntry getEntry() {
        return (DirectoryEntry)getWizard().getEntry();
    }

    /**
     * The added directory, resolved against the project, or null if none has been chosen.
     */
    private File getDirectory() {
        DirectoryEntry entry = getEntry();
        // Returns null for a missing entry or for a source directory that is empty after trimming,
        // so no tree is built before a directory is chosen.
        if (entry == null || entry.getSourceDir(false).trim().isEmpty()) {
            return null;
        }
        return PathResolver.resolve(entry.getSourceDir(false), getGuiContext().currentConfig());
    }

    private void buildTree(File directory) {
        shownDirectory = directory;
        // Stored paths go into a set for lookup. A stored path that no longer exists on disk marks
        // no node and is dropped by the next save.
        Set<String> excluded = new HashSet<>();
        for (ExclusionConfig exclusion : getEntry().getExclusionSet().getExclusions()) {
            excluded.add(exclusion.getExcludedPath(false));
        }
        FileNode root = new FileNode(treeModel, directory, "", false);
        addChildren(root, directory, "", excluded);
        treeModel.setRoot(root);
    }

    private void addChildren(FileNode parent, File directory, String parentPath, Set<String> excluded) {
        // listFiles returns null when the path can't be read or isn't a directory, which leaves
        // the node without children.
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        // File sorts by pathname, so siblings appear in name order; whether case matters depends
        // on the platform.
        Arrays.sort(children);
        for (File child : children) {
            // Paths are relative to the chosen directory and joined with the platform separator,
            // and top-level children get no prefix. For "lib" holding "a.jar", the path is "lib" +
            // separator + "a.jar". This is the same form collectExclusions stores, and the lookup
            // in excluded must match it exactly.
            String relativePath = parentPath.isEmpty() ? child.getName() : parentPath + File.separator + child.getName();
            FileNode node = new FileNode(treeModel, child, relativePath, excluded.contains(relativePath));
            parent.add(node);
            if (child.isDirectory()) {
                addChildren(node, child, relativePath, excluded);
            }
        }
    }

    /**
     * A file or directory below the added directory.
     */
    private static class FileNode extends CheckTreeNode {
        /**
         * Null only for the placeholder root made in createControls.
         */
        private final File file;
        private final String relativePath;

        private FileNode(DefaultTreeModel model, File file, String relativePath, boolean selected) {
            super(model, selected);
            this.file = file;
            this.relativePath = relativePath;
        }

        @Override
        public Icon getIcon() {
            return file != null && file.isDirectory() ? Install4JGui.folderClosedIcon : FileTreeNode.fileIcon;
        }

        @Override
        protected String getDisplayText() {
            return file == null ? "" : file.getName();
        }
    }
}
