/*
 * Builds the checkbox tree of installation contents, in which checked nodes are turned into
 * exclusion entries. startLoad shows a placeholder and runs loadTree on a background thread.
 * loadTree walks the configuration tree through addChildren to create file set, install directory,
 * external, compiler-variable and on-disk file nodes, and addEntries then grafts launcher and
 * application executables onto matching directories. showTree swaps the finished root in on the
 * event thread and expands the nodes recorded by hasExclusion. A generation counter shared by
 * startLoad, showTree and reset drops results from superseded loads, and refreshExclusions later
 * rebuilds the exclusion list from the checked nodes.
 */
package com.install4j.gui.views.tree.install;

import com.ejt.framework.gui.selection.CheckTreeModel;
import com.ejt.framework.gui.selection.CheckTree;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.files.FileSetConfig;
import com.install4j.config.files.LocationType;
import com.install4j.config.files.ExclusionConfig;
import com.install4j.config.files.ExclusionSet;
import com.install4j.config.files.ExternalConfig;
import com.install4j.config.files.NodeKind;
import com.install4j.config.files.CompilerVariableConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.variables.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree.config.ConfigItemNode;
import com.install4j.gui.views.tree.config.ConfigNameNode;
import com.install4j.gui.views.tree.config.ExternalPathNode;
import com.install4j.gui.views.tree.config.FileConfigNode;
import com.install4j.gui.views.tree.config.FilePermissionNode;
import com.install4j.gui.views.tree.config.FolderNode;
import com.install4j.gui.views.tree.config.PathNode;
import com.install4j.gui.views.tree.config.RootNode;
import com.install4j.gui.views.tree.base.ConfigTreeNode;
import com.install4j.gui.views.tree.nodes.NamedConfigNode;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConfigTreeModel extends CheckTreeModel {
    private boolean expandSubdirs;
    private boolean showFiles = true;
    private FileFilter fileFilter;
    /**
     * These nodes are expanded after a load; hasExclusion and addEntries fill the list, and when
     * it is empty expandPaths picks a default branch instead.
     */
    private List<FileTreeNode> expandedNodes;
    /**
     * Only showTree sets this to true, and it does so on the event thread; until then
     * refreshExclusions just stores the set it is given.
     */
    private boolean loaded = false;
    /**
     * The exclusion set of the current load, read by hasExclusion and isExcludedPath; null turns
     * all exclusion matching off.
     */
    private ExclusionSet exclusions;
    private ProjectFrame owner;
    private boolean installerMode;
    /**
     * Serializes background loads, so two loadTree runs started by startLoad never build trees at
     * the same time.
     */
    private final Object loadLock = new Object();
    /**
     * Incremented by startLoad and reset and read from the loader thread and the event thread,
     * hence volatile; a load whose number no longer matches is discarded.
     */
    private volatile int loadGeneration;
    /**
     * The generation whose loadTree is running under loadLock; showTree captures it to check
     * staleness later.
     */
    private int currentLoad;
    /**
     * This regex matches either "/" or "\", so "bin/app" and "bin\app" both split into ["bin",
     * "app"].
     */
    private final static String PATH_SEPARATORS = "/|\\\\";

    public ConfigTreeModel(ProjectFrame owner, ModificationListener modificationListener, boolean expandSubdirs, boolean installerMode) {
        // The model starts with a null root and gets a fresh placeholder root on the next line, so
        // getRoot is never null after construction.
        super(null, modificationListener);
        this.owner = owner;
        this.installerMode = installerMode;
        setRoot(FileTreeNode.createRoot(this));
        this.expandSubdirs = expandSubdirs;
        expandedNodes = new ArrayList<FileTreeNode>();
    }

    public void setExpandedNodes(List<FileTreeNode> expandedNodes) {
        // loadTree clears this list in place, so a list handed in here is emptied by the next
        // load.
        this.expandedNodes = expandedNodes;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Exclusions are stored before the thread starts so the background build reads them;
     * generateMode suppresses external config entries during the walk.
     */
    public void startLoad(final ExclusionSet exclusions, final NamedConfigNode treeRoot, final boolean includeExternal, final String fileSetId, final boolean generateMode) {
        this.exclusions = exclusions;
        loaded = false;
        // Each call claims a new generation, which makes every earlier pending or running load
        // stale.
        final int generation = ++loadGeneration;
        final CheckTree tree = getTree();
        if (tree != null) {
            tree.stopEditing();
        }

        FileTreeNode root = (FileTreeNode) getRoot();
        root.removeAllChildren();
        // The placeholder is a plain DefaultMutableTreeNode and is shown only until showTree
        // replaces the whole root.
        root.add(new DefaultMutableTreeNode(" Please wait ..."));

        nodeStructureChanged(root);

        if (tree != null) {
            // Root handles and editing stay off during the load, and showTree turns both back on.
            tree.setShowsRootHandles(false);
            tree.setEditable(false);
        }

        new Thread(() -> {
            synchronized (loadLock) {
                // A thread that waited on the lock behind a newer startLoad or a reset sees a
                // changed generation and skips building entirely.
                if (generation == loadGeneration) {
                    currentLoad = generation;
                    loadTree(treeRoot, includeExternal, fileSetId, generateMode);
                }
            }
        }).start();
    }

    public void refreshExclusions(ExclusionSet exclusions) {
        this.exclusions = exclusions;
        // Before the load finishes there are no checked nodes to read yet, so only the reference
        // is kept.
        if (!loaded) {
            return;
        }
        // The list of the passed set is emptied and refilled, so the caller's set ends up holding
        // exactly the currently checked nodes.
        exclusions.getExclusions().clear();
        collectExclusions((FileTreeNode) getRoot());
    }

    public void loadTree(NamedConfigNode treeRoot, boolean includeExternal, String fileSetId, boolean generateMode) {
        expandedNodes.clear();
        // The new root is built detached from the model, so the visible tree is not changed from
        // the loader thread.
        FileTreeNode root = FileTreeNode.createRoot(this);
        root.removeAllChildren();
        try {
            addChildren(root, treeRoot, fileSetId, generateMode);
            addEntries(root, includeExternal ? collectExternalEntries(fileSetId) : null);
        } finally {
            if (getTree() != null) {
                showTree(root);
            } else {
                // When no tree is attached, the root is set directly on the calling thread and
                // showTree's expansion is skipped.
                setRoot(root);
            }
        }
    }

    public void showTree(FileTreeNode newRoot) {
        final int generation = currentLoad;
        Install4JGui.runOnEventThread(() -> {
            // A null root skips the staleness check and only reapplies scrolling, expansion and
            // editing to the current root.
            if ((newRoot != null) && (generation != loadGeneration)) {
                return;
            }
            CheckTree tree = getTree();
            // A disabled tree is enabled just for these updates and then disabled again, which
            // keeps its enabled state unchanged.
            boolean wasDisabled = !tree.isEnabled();
            if (wasDisabled) {
                tree.setEnabled(true);
            }
            tree.setShowsRootHandles(true);
            if (newRoot != null) {
                setRoot(newRoot);
            }
            // Scrolls back to the top-left corner after the root is replaced.
            tree.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
            expandPaths();
            tree.setEditable(true);
            if (wasDisabled) {
                tree.setEnabled(false);
            }
            loaded = true;
        });
    }

    /**
     * Collects executable paths from launchers and custom applications as segment arrays tagged
     * with their kind. Entries that belong to the requested file set are skipped.
     */
    private List<PathEntry> collectExternalEntries(String fileSetId) {
        ProjectTemplateConfig config = owner.currentConfig();
        List<PathEntry> result = new ArrayList<PathEntry>();
        List<LauncherConfig> launcherConfigs = config.getPropertyConfig().getLaunchers();
        for (LauncherConfig launcherConfig : launcherConfigs) {
            // External launchers are left out, as are launchers whose file set equals fileSetId
            // when a filter is given.
            if (launcherConfig.isExternal() || ((fileSetId != null) && fileSetId.equals(launcherConfig.getFileset()))) {
                continue;
            }
            String path = launcherConfig.getExecutablePath(false);
            result.add(new PathEntry(launcherConfig.getFileset(), path.split(PATH_SEPARATORS), NodeKind.LAUNCHER));
        }

        List<ApplicationConfig> applications = config.getPathConfig().getApplications();
        for (ApplicationConfig application : applications) {
            // For applications, getFileSet() is the value compared against the file
            // set id and used as the entry name.
            if ((fileSetId != null) && fileSetId.equals(application.getFileSet())) {
                continue;
            }
            // Only CustomApplication beans add an entry; other applications, and those with a null
            // or empty executable directory, contribute nothing.
            Application bean = (Application) application.getOrInstantiateBean();
            if (bean instanceof CustomApplication) {
                CustomApplication customApplication = (CustomApplication) bean;

                File directory = customApplication.getExecutableDirectory();
                if ((directory != null) && (directory.getPath().length() != 0)) {
                    String path = directory.getPath();
                    String aggregate;
                    // For example, directory "." with executable "run" gives ["run"], while "lib"
                    // gives "lib/run", which splits to ["lib", "run"].
                    if (path.equals(".")) {
                        aggregate = customApplication.getExecutableName();
                    } else {
                        aggregate = path + "/" + customApplication.getExecutableName();
                    }
                    result.add(new PathEntry(application.getFileSet(), aggregate.split(PATH_SEPARATORS), NodeKind.INSTALLER_APPLICATION));
                }
            }
        }
        return result;
    }

    /**
     * Null means external entries were not requested, so nothing is grafted.
     */
    private void addEntries(FileTreeNode root, List<PathEntry> externalEntries) {
        if (externalEntries == null) {
            return;
        }

        ENTRIES:
        for (PathEntry entry : externalEntries) {
            String fileSetId = entry.getName();
            String[] segments = entry.getSegments();
            FileTreeNode fileSetNode = null;
            for (int i = 0; i < root.getChildCount(); i++) {
                // The loop expects every child of the root to be a FileSetNode, which holds when
                // the configuration tree's top level consists of PathNodes.
                FileSetNode node = (FileSetNode) root.getChildAt(i);
                if (node.getFileSetId().equals(fileSetId)) {
                    fileSetNode = node;
                    break;
                }
            }
            if (fileSetNode != null) {
                // The file set's first child is used as the directory root under which the
                // segments are resolved.
                FileTreeNode dirParent = (FileTreeNode) fileSetNode.getChildAt(0);
                // Each directory segment must already exist, created earlier by addChildren; if
                // one is missing, the labeled continue drops the whole entry.
                for (int i = 0; i < segments.length - 1; i++) {
                    dirParent = findChild(dirParent, segments[i]);
                    if (dirParent == null) {
                        continue ENTRIES;
                    }
                }
                String name = segments[segments.length - 1];
                // An existing node with the same name is kept, so an entry never duplicates a real
                // file.
                if (findChild(dirParent, name) == null) {
                    // The leaf has no backing file; it takes the entry's kind, so its label shows,
                    // for example, "[LAUNCHER] name" when that kind is shown in labels.
                    boolean excluded = hasExclusion(dirParent, name);
                    dirParent.add(new FileTreeNode(this, name, null, false, excluded, entry.getKind()));
                    if (excluded && (!dirParent.isChecked())) {
                        expandedNodes.add(dirParent);
                    }
                }
            }
        }
    }

    /**
     * Recursively mirrors the configuration node tree under parentNode, choosing a node type by
     * the class of each child. Branches that need file listing are skipped when showFiles is
     * false.
     */
    private void addChildren(FileTreeNode parentNode, NamedConfigNode root, String fileSetId, boolean generateMode) {
        for (int i = 0; i < root.getChildCount(); i++) {
            ConfigTreeNode configNode = (ConfigTreeNode) root.getChildAt(i);
            if (configNode instanceof PathNode) {
                PathNode pathNode = (PathNode) configNode;
                String id = pathNode.getId();
                // With a filter set, only the PathNode whose id matches gets a file set node, and
                // its subtree is walked.
                if ((fileSetId != null) && !fileSetId.equals(id)) {
                    continue;

                }
                // The file set starts excluded when an exclusion path equals ".i4j_fileset_" plus
                // the id.
                FileSetNode fileSetNode = new FileSetNode(this, isExcludedPath(id), pathNode.getName(), id);
                parentNode.add(fileSetNode);
                addChildren(fileSetNode, pathNode, fileSetId, generateMode);
            } else if (configNode instanceof FolderNode) {
                FolderNode folderNode = (FolderNode) configNode;
                String name, dirName;
                // A RootNode's install directory node is named after its config id and matched as
                // ".i4j_external_<id>"; any other folder is matched as ".".
                if (folderNode instanceof RootNode) {
                    ExternalConfig config = ((RootNode) folderNode).getConfig();
                    name = config.getId();
                    dirName = ".i4j_external_" + config.getId();
                } else {
                    name = "";
                    dirName = ".";
                }
                InstallDirectoryNode dirNode = new InstallDirectoryNode(this, hasExclusion(parentNode, dirName), name, installerMode);
                parentNode.add(dirNode);
                addChildren(dirNode, folderNode, fileSetId, generateMode);
            } else if (!generateMode && (configNode instanceof ConfigNameNode)) {
                ConfigNameNode nameNode = (ConfigNameNode) configNode;
                ExternalConfig config = nameNode.getConfig();
                String name = config.getName(false);
                String dirName = ".i4j_external_" + config.getId();
                ExternalTreeNode externalNode = new ExternalTreeNode(this, hasExclusion(parentNode, dirName), name, config.getId(), installerMode);
                parentNode.add(externalNode);
                // False is passed on, so generate mode is never active below an external node.
                addChildren(externalNode, nameNode, fileSetId, false);
            } else if (configNode instanceof FilePermissionNode) {
                FilePermissionNode permissionNode = (FilePermissionNode) configNode;
                // The node for a permission entry is a directory without a backing file, so its
                // children appear beneath it.
                FileTreeNode fileTreeNode = addNode(parentNode, permissionNode.getName(), null, true);
                addChildren(fileTreeNode, permissionNode, fileSetId, generateMode);
            } else if ((configNode instanceof ExternalPathNode) && showFiles) {
                ExternalPathNode node = (ExternalPathNode) configNode;
                File file = new File(node.getSetting().getPath(false));
                // Only the last path component becomes the label; for example, "/opt/lib/a.jar"
                // shows as "a.jar".
                addNode(parentNode, file.getName(), file, false);
            } else if ((configNode instanceof ConfigItemNode) && showFiles) {
                CompilerVariableConfig setting = ((ConfigItemNode) configNode).getEntry();
                ProjectTemplateConfig config = owner.currentConfig();
                Variable variable = config.getApplicationConfig().getCompilerVariables().findByName(setting.getVariableName(true));
                if (variable != null) {
                    String value = variable.getValue();
                    // The separator is used as a regular expression by String.split, and each
                    // resulting path becomes one leaf named by its last component.
                    String[] paths = value.split(setting.getSeparator(true));
                    for (String path : paths) {
                        File file = new File(path);
                        addNode(parentNode, file.getName(), file, false);
                    }
                }
            } else if (configNode instanceof FileConfigNode) {
                FileConfigNode node = (FileConfigNode) configNode;
                FileSetConfig fileConfig = (FileSetConfig) node.getSetting();
                String path = fileConfig.getPath(true);
                // A blank path adds nothing for this source.
                if (path.trim().length() > 0) {
                    File directory = PathResolver.resolve(path, owner.currentConfig());
                    FileTreeNode parent = parentNode;
                    if ((fileConfig.getLocationType() == LocationType.SUBDIR) && expandSubdirs) {
                        // With expandSubdirs on, a SUBDIR location inserts a directory node that
                        // holds the listed files.
                        parent = addNode(parentNode, fileConfig.getSubdirectoryName(false), null, true);
                    }
                    if (expandSubdirs) {
                        // The parent's location path becomes the source root, so isFilteredOut
                        // matches exclusions relative to it.
                        addFiles(parent, directory, fileConfig.getExclusionSet(), fileConfig.getExcludedSuffixes(true, true), parent.getLocation().getPath());
                    } else {
                        addFiles(parent, directory, null, null, null);
                    }
                }
            }
        }
    }

    private boolean isExcludedPath(String id) {
        // The field is read once, so the null check and the loop use the same set even if the
        // field is replaced meanwhile.
        ExclusionSet exclusions = this.exclusions;
        if (exclusions == null) {
            return false;
        }

        // For example, id "abc" is matched against the exclusion path ".i4j_fileset_abc".
        String toMatch = FileSetNode.toFileSetPath(id);
        for (ExclusionConfig exclusionConfig : exclusions.getExclusions()) {
            if (toMatch.equals(exclusionConfig.getExcludedPath(false))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists a directory recursively into the tree. listFiles returns null for non-directories and
     * I/O errors, and that ends this branch.
     */
    private void addFiles(FileTreeNode parent, File file, ExclusionSet exclusions, Set<String> excludedSuffixes, String sourceRoot) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            boolean directory = child.isDirectory();
            // Directories are still added when files are hidden, so the folder structure stays
            // visible.
            if (!showFiles && !directory) {
                continue;
            }
            FileTreeNode childNode = addFilteredNode(parent, child.getName(), child, directory, exclusions, excludedSuffixes, sourceRoot);
            // A directory that was filtered out returns null and is not descended into.
            if (directory && (childNode != null)) {
                addFiles(childNode, child, exclusions, excludedSuffixes, sourceRoot);
            }
        }
    }

    private void expandPaths() {
        // With nothing recorded, the code descends while a node has exactly one child. For
        // example, root → file set → install directory with three children expands the install
        // directory.
        if (expandedNodes.size() == 0) {
            // descend through single-child chains and expand the deepest branching node
            FileTreeNode root = (FileTreeNode) getRoot();
            while (root.getChildCount() == 1) {
                root = (FileTreeNode) root.getChildAt(0);
            }
            // If the chain ends on a leaf, its parent is expanded instead, because expanding a
            // leaf shows nothing.
            if (root.isLeaf() && (root != getRoot())) {
                root = (FileTreeNode) root.getParent();
            }
            getTree().expandPath(new TreePath(root.getPath()));
        } else {
            for (FileTreeNode node : expandedNodes) {
                if (node != null) {
                    getTree().expandPath(new TreePath(node.getPath()));
                }
            }
        }
    }

    /**
     * Adds a node without exclusion or suffix filtering; only fileFilter can still reject files.
     */
    private FileTreeNode addNode(FileTreeNode parent, String name, File file, boolean directory) {
        return addFilteredNode(parent, name, file, directory, null, null, null);
    }

    /**
     * Returns the node for name under parent, or null when it is filtered out. The exclusion and
     * suffix tests run only when an exclusion set is given.
     */
    private FileTreeNode addFilteredNode(FileTreeNode parent, String name, File file, boolean directory, ExclusionSet exclusions, Set<String> excludedSuffixes, String sourceRoot) {
        if ((exclusions != null) && isFilteredOut(parent, name, exclusions, excludedSuffixes, sourceRoot)) {
            return null;
        }
        if (!directory) {
            // fileFilter sees only the bare name wrapped in a File, never the real path, and it is
            // not applied to directories.
            if ((fileFilter != null) && (!fileFilter.accept(new File(name)))) {
                return null;
            }
        }

        boolean excluded = hasExclusion(parent, name);
        // An existing child with the same name is reused, so directories contributed by several
        // sources merge into one node.
        FileTreeNode node = findChild(parent, name);

        if (node == null) {
            node = new FileTreeNode(this, name, file, directory, excluded, NodeKind.REGULAR);
        }
        parent.add(node);
        return node;
    }

    /**
     * Linear search that returns the first child whose name matches exactly, or null when none
     * does.
     */
    private FileTreeNode findChild(FileTreeNode parent, String name) {
        FileTreeNode node = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            FileTreeNode testNode = (FileTreeNode) parent.getChildAt(i);
            if (testNode.getName().equals(name)) {
                node = testNode;
                break;
            }
        }
        return node;
    }

    /**
     * Decides the initial checked state of a new child and records its parent for expansion when
     * an exclusion covers the child.
     */
    private boolean hasExclusion(FileTreeNode parent, String name) {
        ExclusionSet exclusions = this.exclusions;
        // No match is made under a parent that is checked or has a checked parent, since that
        // branch is already covered there.
        if ((parent.isParentChecked()) || (parent.isChecked()) || (exclusions == null)) {
            return false;
        }
        String directory = parent.getLocation().getPath();

        // names with the internal ".i4j_" prefix are matched without their parent directory
        boolean emptyPath = directory.length() == 0 || directory.equals(".") || name.startsWith(".i4j_");
        String toMatch = emptyPath ? name : new File(parent.getLocation(), name).getPath();
        for (ExclusionConfig exclusionConfig : exclusions.getExclusions()) {
            String excluded = exclusionConfig.getExcludedPath(false);
            String prefix = excluded + File.separator;
            // Either an exact match or any path under the excluded one counts, so exclusion "lib"
            // covers "lib/a.jar" but not "library".
            if (toMatch.equals(excluded) || toMatch.startsWith(prefix)) {
                if (!parent.isChecked()) {
                    expandedNodes.add(parent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a name against the exclusions after making the parent's path relative to sourceRoot,
     * then tests it against the excluded suffixes.
     */
    private boolean isFilteredOut(FileTreeNode parent, String name, ExclusionSet exclusions, Set<String> excludedSuffixes, String sourceRoot) {
        String directory = parent.getLocation().getPath();
        // strip the source root from the location to get the path relative to the source directory
        int stripLen;
        // A source root of "." keeps the whole directory path, unless the directory is "." itself.
        if (sourceRoot.equals(".") && !directory.equals(".")) {
            stripLen = 0;
        } else {
            // Otherwise the root plus one separator is removed. For example, with root "a/b" and
            // directory "a/b/c", length 3 becomes 4, which leaves "c"; a directory equal to the
            // root leaves "".
            stripLen = sourceRoot.length();
            if ((stripLen > 0) && (stripLen < directory.length())) {
                stripLen++;
            }
        }
        String stripped = directory.substring(stripLen);

        String toMatch = stripped + (stripped.length() == 0 ? "" : File.separator) + name;
        for (ExclusionConfig exclusionConfig : exclusions.getExclusions()) {
            String excluded = exclusionConfig.getExcludedPath(false);
            String prefix = excluded + File.separator;
            if (toMatch.equals(excluded) || toMatch.startsWith(prefix)) {
                return true;
            }
        }
        // A name ending in any excluded suffix is filtered even when no path exclusion matches,
        // for example ".bak" rejects "x.bak".
        for (String excludedSuffix : excludedSuffixes) {
            if (name.endsWith(excludedSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A checked node becomes one exclusion carrying its location and kind, and its subtree is not
     * visited because the exclusion already covers it. Unchecked directories are searched further.
     */
    private void collectExclusions(FileTreeNode root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            FileTreeNode node = (FileTreeNode) root.getChildAt(i);
            if (node.isChecked()) {
                ExclusionConfig exclusion = new ExclusionConfig(owner.currentConfig());
                exclusion.setExcludedPath(node.getLocation().getPath());
                exclusion.setKind(node.getKind());
                exclusions.getExclusions().add(exclusion);
            } else if (node.isDirectory()) {
                collectExclusions(node);
            }
        }
    }

    /**
     * Clears the tree and bumps the generation, so a load still pending or running is discarded by
     * startLoad's check or by showTree.
     */
    public void reset() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        root.removeAllChildren();
        nodeStructureChanged(root);
        loadGeneration++;
        expandedNodes = new ArrayList<FileTreeNode>();
        // With the set cleared to null, later exclusion checks match nothing until the next
        // startLoad.
        exclusions = null;
    }

    /**
     * One external executable: the file set id it belongs to, its path split into segments, and
     * the node kind for its leaf.
     */
    private static class PathEntry {
        private String name;
        private String[] segments;
        private NodeKind kind;

        private PathEntry(String name, String[] segments, NodeKind kind) {
            this.name = name;
            this.segments = segments;
            this.kind = kind;
        }

        public String getName() {
            return name;
        }

        public NodeKind getKind() {
            return kind;
        }

        public String[] getSegments() {
            return segments;
        }
    }
}
