/*
 * Install directory node labeled "Installation directory", drawn with the install-dir icon. Its
 * install path is either empty or an external config's id. With an empty path,
 * FileTreeNode.setParent skips the node, so it adds no segment.
 */
package com.install4j.gui.views.tree.install;

import com.install4j.gui.views.fileentry.FileSetTreeCellRenderer;

import javax.swing.Icon;

public class InstallDirectoryNode extends ExternalTreeNode {
    private String installPath;

    public InstallDirectoryNode(ConfigTreeModel model, boolean excluded, String installPath, boolean useExternalName) {
        // The install path is also passed up as the external id, which ExternalTreeNode uses for
        // the ".i4j_external_" name in installer mode.
        super(model, excluded, "Installation directory", installPath, useExternalName);
        this.installPath = installPath;
    }

    @Override
    public Icon getIcon() {
        return FileSetTreeCellRenderer.ROOT_INSTALLDIR_ICON;
    }

    @Override
    public Icon getOpenIcon() {
        return FileSetTreeCellRenderer.ROOT_INSTALLDIR_ICON;
    }

    @Override
    public Icon getClosedIcon() {
        return FileSetTreeCellRenderer.ROOT_INSTALLDIR_ICON;
    }

    public String getInstallPath() {
        return installPath;
    }

    @Override
    protected String getLabel() {
        return "";
    }
}
