/*
 * Directory node for an external configuration, drawn with the extra-root icon. Its path segment
 * depends on useExternalName: the internal ".i4j_external_<id>" name when it is set, or the label
 * otherwise.
 */
package com.install4j.gui.views.tree.install;

import com.install4j.config.files.NodeKind;
import com.install4j.gui.views.fileentry.FileSetTreeCellRenderer;

import javax.swing.Icon;

public class ExternalTreeNode extends FileTreeNode {
    private String externalId;
    private boolean useExternalName;

    public ExternalTreeNode(ConfigTreeModel model, boolean excluded, String name, String groupId, boolean useExternalName) {
        // The node is always a directory with no backing file and the regular kind.
        super(model, name, null, true, excluded, NodeKind.REGULAR);
        this.externalId = groupId;
        this.useExternalName = useExternalName;
    }

    @Override
    public Icon getIcon() {
        return FileSetTreeCellRenderer.EXTRA_ROOT_ICON;
    }

    @Override
    public Icon getOpenIcon() {
        return FileSetTreeCellRenderer.EXTRA_ROOT_ICON;
    }

    @Override
    public Icon getClosedIcon() {
        return FileSetTreeCellRenderer.EXTRA_ROOT_ICON;
    }

    @Override
    public String getPathName() {
        // For example, id "x" in installer mode contributes ".i4j_external_x" to the location of
        // every descendant; otherwise the label is used, and a subclass may return "" so that no
        // segment is added.
        if (useExternalName) {
            return ".i4j_external_" + externalId;
        } else {
            return getLabel();
        }
    }

    @Override
    public boolean isExternal() {
        return true;
    }

    protected String getLabel() {
        return getName();
    }
}
