/*
 * Check-tree node for one installer element; it takes its label and icon from ElementRenderers and
 * ties leaf status, checkability and enabled look to the element's enabled flag.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.selection.CheckTreeNode;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.application.ElementRenderers;

import javax.swing.Icon;

public class ExcludeTreeNode extends CheckTreeNode {
    private BeanConfig element;

    public ExcludeTreeNode(ExcludeTreeModel model, BeanConfig element, boolean selected) {
        super(model, selected);
        this.element = element;
    }

    public BeanConfig getElement() {
        return element;
    }

    @Override
    protected String getDisplayText() {
        return element.toString();
    }

    @Override
    public Object getValue() {
        // The value shown comes from ElementRenderers, while getDisplayText uses the element's
        // toString.
        return ElementRenderers.getLabel(element, false);
    }

    @Override
    public Icon getIcon() {
        return ElementRenderers.getIcon(element);
    }

    @Override
    public Icon getOpenIcon() {
        // The same icon is used whether the node is expanded or not.
        return getIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getIcon();
    }

    @Override
    public boolean isLeaf() {
        // A disabled element counts as a leaf, which hides its children even when it has some.
        return !element.isEnabled() || super.isLeaf();
    }

    @Override
    public boolean isCheckable() {
        // Disabled elements and the element whose id is "installer" cannot be checked, so they can
        // never be excluded here.
        return element.isEnabled() && !element.getId().equals("installer");
    }

    @Override
    public boolean isEnabledNode() {
        return element.isEnabled();
    }
}
