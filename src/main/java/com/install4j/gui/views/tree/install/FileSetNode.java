/*
 * Top-level node for one file set. Its location is fixed at ".i4j_fileset_<id>", while its path
 * segment is empty, so its descendants' locations start without any file set prefix. An empty id
 * selects the default file set icon and any other id selects the extra icon.
 */
package com.install4j.gui.views.tree.install;

import com.install4j.config.files.NodeKind;
import com.install4j.gui.views.fileentry.FileSetTreeCellRenderer;

import java.io.File;

import javax.swing.Icon;

public class FileSetNode extends FileTreeNode {
    private String fileSetId;
    private File fileSetFile;

    public static String toFileSetPath(String fileSetId) {
        // ConfigTreeModel.isExcludedPath matches exclusions against this same string, for example
        // ".i4j_fileset_abc" for id "abc".
        return ".i4j_fileset_" + fileSetId;
    }

    public FileSetNode(ConfigTreeModel model, boolean excluded, String name, String fileSetId) {
        super(model, name, null, true, excluded, NodeKind.REGULAR);
        this.fileSetId = fileSetId;
        fileSetFile = new File(toFileSetPath(fileSetId));
    }

    @Override
    public Icon getIcon() {
        return chooseIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return chooseIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return chooseIcon();
    }

    private Icon chooseIcon() {
        return fileSetId.length() == 0 ? FileSetTreeCellRenderer.DEFAULT_FILESET_ICON : FileSetTreeCellRenderer.EXTRA_FILESET_ICON;
    }

    public String getFileSetId() {
        return fileSetId;
    }

    @Override
    public File getLocation() {
        return fileSetFile;
    }

    @Override
    public String getPathName() {
        return "";
    }

    @Override
    public boolean isExternal() {
        return true;
    }
}
