/*
 * Checkbox tree node for a file or directory in the install tree. It keeps a display label, an
 * optional backing file and a kind that can prefix the label. Its location, a path relative to the
 * install root, is recomputed from the ancestors' path names each time the node is attached to a
 * parent, and ConfigTreeModel uses that location to match exclusions.
 */
package com.install4j.gui.views.tree.install;

import com.ejt.framework.core.FileProvider;
import com.ejt.framework.gui.selection.CheckTreeNode;
import com.install4j.Install4JGui;
import com.install4j.config.files.NodeKind;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileTreeNode extends CheckTreeNode implements FileProvider {
    /**
     * Shared icon for file nodes; directory nodes use the folder icon instead.
     */
    public static Icon fileIcon = Install4JGui.loadIcon("file_16.png");
    private String label;
    private File location;
    private File backingFile;
    private boolean directory;
    private NodeKind kind;

    public static FileTreeNode createRoot(ConfigTreeModel model) {
        FileTreeNode root = new FileTreeNode(model, "Installation directory", null, true, false, NodeKind.REGULAR);
        // The root's location is the empty path, which hasExclusion treats as meaning that names
        // are matched without a directory.
        root.location = new File("");
        return root;
    }

    public FileTreeNode(ConfigTreeModel model, String label, File backingFile, boolean directory, boolean excluded, NodeKind kind) {
        super(model, excluded);
        // An empty label is rejected with a RuntimeException, so subclasses that need no segment
        // override getPathName rather than passing "".
        if (label.equals("")) {
            throw new RuntimeException();
        }
        this.label = label;
        this.backingFile = backingFile;
        this.directory = directory;
        this.kind = kind;
    }

    public boolean isDirectory() {
        return directory;
    }

    public ConfigTreeModel getTreeModel() {
        return (ConfigTreeModel) getModel();
    }

    @Override
    public Icon getIcon() {
        return directory ? Install4JGui.folderClosedIcon : fileIcon;
    }

    public NodeKind getKind() {
        return kind;
    }

    public String getName() {
        return label;
    }

    @Override
    protected String getDisplayText() {
        // For example, a kind shown in labels gives text like "[LAUNCHER] app"; other kinds show
        // only the label.
        if (kind.isShownInLabel()) {
            return "[" + kind.toString() + "] " + label;
        } else {
            return label;
        }
    }

    public File getLocation() {
        return location;
    }

    @Override
    public File getFile() {
        return backingFile;
    }

    public String getPathName() {
        return label;
    }

    @Override
    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
        StringBuilder locationBuffer = new StringBuilder();

        // the first path element is the root, an install directory node without an id adds no segment
        TreeNode[] treeNodes = getPath();
        // The loop starts at 1 to skip the root. For example, root / file set / install directory
        // with an empty path / "lib" / "a.jar" yields "lib" plus separator plus "a.jar".
        for (int i = 1; i < treeNodes.length; i++) {
            FileTreeNode node = (FileTreeNode) treeNodes[i];
            if ((node instanceof InstallDirectoryNode) && ((InstallDirectoryNode) node).getInstallPath().length() == 0) {
                continue;
            }
            String pathName = node.getPathName();
            if (pathName.length() > 0) {
                locationBuffer.append(pathName);
                // The separator goes only after non-final elements, so the location never ends
                // with one.
                if (i < treeNodes.length - 1) {
                    locationBuffer.append(File.separatorChar);
                }
            }
        }
        if (locationBuffer.length() == 0) {
            // A node with no contributing segments gets "." rather than an empty path.
            locationBuffer.append(".");
        }
        location = new File(locationBuffer.toString());
    }

    public boolean isExternal() {
        return false;
    }
}
