/*
 * Maps the components config to a tree and back. reloadTree rebuilds the tree from the config: a
 * default FileSetNode always comes first, followed by one ItemNode per installation root. File
 * sets are attached under their root, directory entries become chains of FilePermissionNode under
 * their file set, and file entries hang from the node their entry id points to. saveToConfig
 * clears the components config and refills it by walking the tree, setting names and root ids on
 * the way. idsByKey remembers each directory entry's id by root, file set and path, so that
 * entries recreated on save keep the ids they were loaded with.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.config.ComponentsConfig;
import com.install4j.config.files.CompilerVariableConfig;
import com.install4j.config.files.ConfigEntry;
import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.FileSetConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.files.RootConfig;
import com.install4j.gui.views.tree.base.BaseTreeModel;
import com.install4j.gui.views.tree.base.ConfigTreeNode;
import com.install4j.gui.views.tree.config.ConfigItemNode;
import com.install4j.gui.views.tree.config.ConfigNameNode;
import com.install4j.gui.views.tree.config.ConfigProvider;
import com.install4j.gui.views.tree.config.ExternalPathNode;
import com.install4j.gui.views.tree.config.FileConfigNode;
import com.install4j.gui.views.tree.config.FilePermissionNode;
import com.install4j.gui.views.tree.config.FileSetNode;
import com.install4j.gui.views.tree.config.FolderNode;
import com.install4j.gui.views.tree.config.ItemNode;
import com.install4j.gui.views.tree.config.PathNode;
import com.install4j.gui.views.tree.config.RootNode;
import com.install4j.gui.views.tree.config.SettingNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FileSetTreeModel extends BaseTreeModel {
    private static final int ROOT_LEVEL = 1;
    private static final int FILESET_LEVEL = 2;
    /**
     * Path arrays run tree root, installation root, file set, then deeper nodes, so a path longer
     * than this marks a directory or entry below a file set.
     */
    public static final int ITEM_LEVEL = 3;

    /**
     * Keys are root id, file set id and directory path; values are the ConfigEntry ids seen at the
     * last reload or assigned at save.
     */
    private Map<NodeKey, String> idsByKey;

    public FileSetTreeModel(FileTreeView treeView) {
        super(treeView);
        // Adds only the default node and its FolderNode; rebuildRoot doesn't read idsByKey, which
        // is created on the next line.
        this.rebuildRoot(false);
        idsByKey = new HashMap<NodeKey, String>();
    }

    @Override
    public void saveToConfig() {
        ComponentsConfig componentsConfig = this.getConfig().getComponentsConfig();
        // The config is emptied first and then refilled entirely from the tree, so whatever the
        // tree doesn't hold is dropped.
        componentsConfig.clear();

        List<ConfigEntry> configEntries = new ArrayList<ConfigEntry>();
        List<FileAttributesConfig> fileSettingsList = new ArrayList<FileAttributesConfig>();
        List<FolderConfig> fileSets = new ArrayList<FolderConfig>();
        List<RootConfig> dirs = new ArrayList<RootConfig>();

        // collectDirs writes node labels back as root names, and collectFileSets stamps each file
        // set with the id of its top-level node before the lists are stored.
        collectDirs(dirs);
        collectFileSets(fileSets);
        collectFiles(configEntries, fileSettingsList);

        componentsConfig.setRoots(dirs);
        componentsConfig.setFileSets(fileSets);
        componentsConfig.setDirectoryEntries(configEntries);
        componentsConfig.setFileEntries(fileSettingsList);
    }

    private void collectDirs(List<RootConfig> dirs) {
        ConfigTreeNode rootDirs = getRootNode();
        int dirCount = rootDirs.getChildCount();
        // Index 0 is the default FileSetNode, which has no RootConfig, so only the ItemNode
        // children after it are saved as roots.
        for (int i = 1; i < dirCount; i++) {
            ItemNode installationRootNode = (ItemNode) rootDirs.getChildAt(i);
            RootConfig item = installationRootNode.getItem();
            item.setName(installationRootNode.getLabel());
            dirs.add(item);
        }
    }

    private void collectFileSets(List<FolderConfig> fileSets) {
        ConfigTreeNode rootFileSets = getRootNode();
        int setCount = rootFileSets.getChildCount();
        for (int i = 0; i < setCount; i++) {
            PathNode rootSetOrDirectoryNode = (PathNode) rootFileSets.getChildAt(i);
            collectFileSetEntries(fileSets, rootSetOrDirectoryNode);
        }
    }

    private void collectFileSetEntries(List<FolderConfig> fileSets, PathNode rootSetOrDirectoryNode) {
        int subFileSetCount = rootSetOrDirectoryNode.getChildCount();
        for (int j = 0; j < subFileSetCount; j++) {
            ConfigTreeNode fileSetOrDirectoryNode = (ConfigTreeNode) rootSetOrDirectoryNode.getChildAt(j);
            // Children that don't provide a FolderConfig are skipped; each file set found is
            // assigned to the top-level node it sits under.
            if (fileSetOrDirectoryNode instanceof ConfigProvider) {
                ConfigProvider holder = (ConfigProvider) fileSetOrDirectoryNode;
                FolderConfig fileSet = holder.getFolderConfig();
                fileSet.setRootId(rootSetOrDirectoryNode.getId());
                fileSets.add(fileSet);
            }
        }
    }

    private void collectFiles(List<ConfigEntry> configEntries, List<FileAttributesConfig> fileSettingsList) {
        ConfigTreeNode rootFileSets = getRootNode();
        Enumeration en = rootFileSets.preorderEnumeration();
        // Skips the tree root, which is always the first element of a preorder walk.
        en.nextElement();
        while (en.hasMoreElements()) {
            ConfigTreeNode node = (ConfigTreeNode) en.nextElement();
            if (node.getPath().length > ITEM_LEVEL) {
                if (node instanceof FilePermissionNode) {
                    // Every directory node gets an entry even when it holds no files, so empty
                    // folders and their modes survive a save.
                    findOrCreateFile(configEntries, node);
                } else if (node instanceof SettingNode) {
                    // Entry nodes are linked to the ConfigEntry of their parent directory or file
                    // set, and that entry is created on demand.
                    linkEntry(configEntries, fileSettingsList, (SettingNode) node);
                }
            }
        }
    }

    @Override
    public void reloadTree() {
        // Ids are rebuilt from the config being loaded, so ids remembered from an earlier save are
        // forgotten here.
        idsByKey.clear();

        ComponentsConfig componentsConfig = this.getConfig().getComponentsConfig();
        rebuildRoot(true);
        Map<String, ConfigTreeNode> nodesByEntryId = new HashMap<String, ConfigTreeNode>();
        // build directory structure
        for (ConfigEntry configEntry : componentsConfig.getDirectoryEntries()) {
            String fileSetId = configEntry.getFileSetId();
            String installationRootId = componentsConfig.getRootId(fileSetId);
            String dir = configEntry.getDirectory(false);

            // For example, an entry in file set F of root R with directory "lib/ext" is stored
            // under the key (R, F, "lib/ext").
            idsByKey.put(new NodeKey(installationRootId, fileSetId, dir), configEntry.getId());

            // Maps the entry id to the deepest node of its path, or to the file set node itself
            // when the directory is empty.
            nodesByEntryId.put(configEntry.getId(), buildPath(configEntry));
        }

        // add file nodes
        for (FileAttributesConfig setting : componentsConfig.getFileEntries(false)) {
            ConfigTreeNode fileSetNode = nodesByEntryId.get(setting.getEntryId());
            if (fileSetNode == null)
                fileSetNode = findById(componentsConfig.getFileSetIdForEntry(setting.getEntryId()));
            // Settings of any other type are silently left out of the tree.
            if (setting instanceof FileSetConfig) {
                addContentNode((FileSetConfig) setting, fileSetNode);
            } else if (setting instanceof FileSpec) {
                addFileNode((FileSpec) setting, fileSetNode);
            } else if (setting instanceof CompilerVariableConfig) {
                addVariableNode((CompilerVariableConfig) setting, fileSetNode);
            }
        }

        // Node state is refreshed and listeners are notified only after every node has been added.
        updateNodes();
        treeReloaded();
    }

    private void rebuildRoot(boolean withchildrenFlag) {
        ConfigTreeNode root = getRootNode();
        // The default FileSetNode is always re-added at index 0; findById and getDefaultNode
        // depend on that position.
        root.removeAllChildren();
        FileSetNode defaultNode = new FileSetNode();
        root.add(defaultNode);
        addChildren(defaultNode, withchildrenFlag);

        // With the flag off, only the default node and its FolderNode are created, without file
        // sets or installation roots.
        if (withchildrenFlag) {
            for (RootConfig rootConfig : this.getConfig().getComponentsConfig().getRoots()) {
                ItemNode node = new ItemNode(rootConfig);
                addChildren(node, true);
                root.add(node);
            }
        }

        nodeStructureChanged(root);
    }

    private void addChildren(PathNode parent, boolean includeFolders) {
        if (parent instanceof FileSetNode)
            parent.add(new FolderNode());
        if (includeFolders) {
            for (final FolderConfig folder : this.getConfig().getComponentsConfig().getFileSets()) {
                // The RootConfig id of each ItemNode is matched against each file set's root id;
                // file sets whose root matches no parent are not shown.
                if (folder.getRootId().equals(parent.getId())) {
                    // A file set with an empty location is inserted at index 0, ahead of the
                    // FolderNode; the others are appended as ConfigNameNode in config order.
                    if (folder.getLocation(false).length() == 0) {
                        parent.insert(new RootNode(folder), 0);
                    } else {
                        parent.add(new ConfigNameNode(folder));
                    }
                }
            }
        }
    }

    @Override
    protected String labelFor(Object o) {
        // Default labels for newly created nodes; any config type other than RootConfig and
        // FolderConfig gets "New Folder".
        if (o instanceof RootConfig) {
            return ((RootConfig) o).getName(false);
        } else if (o instanceof FolderConfig) {
            return "${installer:myRootDir}";
        } else {
            return "New Folder";
        }
    }

    @Override
    protected ConfigTreeNode createNode(String name, Object config) {
        if (config instanceof RootConfig) {
            RootConfig rootConfig = (RootConfig) config;
            rootConfig.setName(name);
            ItemNode node = new ItemNode(rootConfig);
            // Each new installation root starts with one RootNode child that wraps a fresh
            // FolderConfig from the same project.
            node.add(new RootNode(new FolderConfig(rootConfig.getProjectConfig())));
            return node;
        } else if (config instanceof FolderConfig) {
            FolderConfig folder = (FolderConfig) config;
            folder.setLocation(name);
            return new ConfigNameNode(folder);
        } else {
            // Directory nodes start with only a name; their mode is set later by addPathNode or
            // left to the node's own default.
            return new FilePermissionNode(name);
        }
    }

    private ConfigTreeNode buildPath(ConfigEntry configEntry) {
        String dirPath = configEntry.getDirectory(false);
        // Splits on both slash kinds and skips empty tokens, so "lib//ext" and "lib\ext" both
        // become lib then ext.
        StringTokenizer dirParts = new StringTokenizer(dirPath, "/\\");
        ConfigTreeNode parent = findById(configEntry.getFileSetId());
        while (dirParts.hasMoreTokens()) {
            String dirPart = dirParts.nextToken();
            // Only the last path part takes the entry's mode; intermediate nodes are shared with
            // other entries through getOrAddChild.
            parent = addPathNode(parent, dirPart, !dirParts.hasMoreTokens(), configEntry);
        }
        return parent;
    }

    private ConfigTreeNode findById(String id) {
        // An empty id, or an id that isn't found, resolves to the default node.
        if (id.length() > 0) {
            int rootCount = root.getChildCount();
            for (int i = 0; i < rootCount; i++) {
                // Searches only the direct children of each top-level node, which is where file
                // sets live.
                ConfigTreeNode child = findInChildren(id, (PathNode) root.getChildAt(i));
                if (child != null)
                    return child;
            }
        }
        return getDefaultNode();
    }

    private ConfigTreeNode findInChildren(String id, PathNode rootParent) {
        int beforeCount = rootParent.getChildCount();
        for (int i = 0; i < beforeCount; i++) {
            ConfigTreeNode child = (ConfigTreeNode) rootParent.getChildAt(i);
            if (child instanceof ConfigProvider) {
                ConfigProvider installationRootNode = (ConfigProvider) child;
                if (installationRootNode.getFolderConfig().getId().equals(id))
                    return child;
            }
        }
        return null;
    }

    private ConfigTreeNode getDefaultNode() {
        // Returns the first child of the default FileSetNode: a RootNode if addChildren inserted
        // one at index 0, otherwise the FolderNode.
        return (ConfigTreeNode) root.getChildAt(0).getChildAt(0);
    }

    private void addContentNode(FileSetConfig entry, ConfigTreeNode fileSetNode) {
        FileConfigNode fileTreeNode = new FileConfigNode(entry);
        fileSetNode.add(fileTreeNode);
        nodeChildrenChanged(fileSetNode);
    }

    private void addFileNode(FileSpec setting, ConfigTreeNode fileSetNode) {
        ExternalPathNode fileTreeNode = new ExternalPathNode(setting);
        fileSetNode.add(fileTreeNode);
        nodeChildrenChanged(fileSetNode);
    }

    private void addVariableNode(CompilerVariableConfig config, ConfigTreeNode fileSetNode) {
        ConfigItemNode configItemNode = new ConfigItemNode(config);
        fileSetNode.add(configItemNode);
        nodeChildrenChanged(fileSetNode);
    }

    private ConfigTreeNode addPathNode(ConfigTreeNode parent, String dirPart, boolean setPermissions, ConfigEntry configEntry) {
        // The new node is a probe; if a child already matches it, that child is returned and the
        // probe is discarded.
        FilePermissionNode node = (FilePermissionNode) getOrAddChild(parent, new FilePermissionNode(dirPart));
        if (setPermissions)
            node.setPermissions(configEntry.getMode());
        return node;
    }

    private ConfigTreeNode getOrAddChild(ConfigTreeNode parent, ConfigTreeNode foundChild) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ConfigTreeNode child = (ConfigTreeNode) parent.getChildAt(i);
            // The match test is delegated to the nodes, so a repeated path part reuses the
            // existing node instead of adding a duplicate.
            if (child.matches(foundChild))
                return child;
        }

        parent.add(foundChild);
        nodeChildrenChanged(parent);
        return foundChild;

    }

    private void linkEntry(List<ConfigEntry> configEntries, List<FileAttributesConfig> fileSettingsList, SettingNode fileSettingNode) {
        // The setting's parent decides the entry: a directory node gives its path, and a file set
        // node gives an empty directory.
        ConfigEntry configEntry = findOrCreateFile(configEntries, (ConfigTreeNode) fileSettingNode.getParent());
        final FileAttributesConfig setting = fileSettingNode.getSetting();
        setting.setEntryId(configEntry.getId());
        fileSettingsList.add(setting);
    }

    private ConfigEntry findOrCreateFile(List<ConfigEntry> configEntries, ConfigTreeNode configTreeNode) {
        // Index 1 of the path is the top-level node; only an ItemNode has a root id, so the
        // default node yields "".
        PathNode installationRootNode = (PathNode) configTreeNode.getPath()[1];
        String installationRootId;
        if (installationRootNode instanceof ItemNode) {
            ItemNode setNode = (ItemNode) installationRootNode;
            installationRootId = setNode.getItem().getId();
        } else {
            installationRootId = "";
        }
        // Index 2 is the file set node; a node that doesn't provide a FolderConfig yields an empty
        // file set id.
        ConfigTreeNode fileSetNode = (ConfigTreeNode) configTreeNode.getPath()[2];
        String fileSetId;
        if (fileSetNode instanceof ConfigProvider) {
            ConfigProvider setNode = (ConfigProvider) fileSetNode;
            fileSetId = setNode.getFolderConfig().getId();
        } else {
            fileSetId = "";
        }

        String dir = configTreeNode instanceof FilePermissionNode ? ((FilePermissionNode) configTreeNode).getDirectoryPath() : "";
        // An entry already collected for the same file set and directory is reused, so many files
        // in one folder share one entry.
        for (ConfigEntry configEntry : configEntries) {
            if (configEntry.getFileSetId().equals(fileSetId) && configEntry.getDirectory(false).equals(dir))
                return configEntry;
        }

        NodeKey nodeKey = new NodeKey(installationRootId, fileSetId, dir);
        String id = idsByKey.get(nodeKey);
        // A key seen at reload reuses its old id; a null id takes the id of the new entry, and
        // that id is recorded for later saves.
        final ConfigEntry configEntry = new ConfigEntry(this.getConfig(), id);
        if (id == null) {
            idsByKey.put(nodeKey, configEntry.getId());
        }

        configEntry.setFileSetId(fileSetId);
        configEntry.setDirectory(dir);
        // Only directory nodes carry a mode; entries for files sitting directly under a file set
        // keep the ConfigEntry default.
        if (configTreeNode instanceof FilePermissionNode) {
            FilePermissionNode node = (FilePermissionNode) configTreeNode;
            configEntry.setMode(node.getPermissions());
        }
        configEntries.add(configEntry);
        return configEntry;
    }

    /**
     * Value key for idsByKey; all three strings must be non-null, because equals and hashCode
     * dereference them.
     */
    private static class NodeKey {
        private String parentId;
        private String entryId;
        private String path;

        private NodeKey(String parentId, String entryId, String path) {
            this.parentId = parentId;
            this.entryId = entryId;
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            NodeKey other = (NodeKey) o;
            return path.equals(other.path) && entryId.equals(other.entryId) && parentId.equals(other.parentId);
        }

        @Override
        public int hashCode() {
            int result;
            result = entryId.hashCode();
            // Folds the three hashes with multiplier 29, following the same fields that equals
            // compares.
            result = 29 * result + path.hashCode();
            result = 29 * result + parentId.hashCode();
            return result;
        }
    }
}
