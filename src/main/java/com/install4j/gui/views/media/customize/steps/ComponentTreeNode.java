/*
 * Check-tree node that wraps one ComponentConfig and shows its display name with an icon chosen by
 * the component's type.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.selection.CheckTreeNode;
import com.install4j.Install4JGui;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.DownloadableComponent;
import com.install4j.gui.views.common.icons.TreeIcons;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ComponentTreeNode extends CheckTreeNode {
    private ComponentConfig component;

    public ComponentTreeNode(DefaultTreeModel model, ComponentConfig component, boolean selected) {
        super(model, selected);
        this.component = component;
    }

    public ComponentConfig getComponent() {
        return component;
    }

    @Override
    public Icon getIcon() {
        // Downloadable components get the component icon; any other kind of component gets the
        // closed-folder icon.
        return component instanceof DownloadableComponent ? TreeIcons.componentIcon : Install4JGui.folderClosedIcon;
    }

    @Override
    protected String getDisplayText() {
        return component.getDisplayName(false);
    }
}
