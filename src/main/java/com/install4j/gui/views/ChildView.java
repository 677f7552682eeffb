/*
 * A tab page inside a ContainerView: it takes the frame from its parent (a null parent gives a
 * null frame), builds itself on construction, has no icon, and lays out with GridBagLayout using
 * its step name as the help id.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGui;

import java.awt.GridBagLayout;

import javax.swing.Icon;

public abstract class ChildView extends BaseView {
    private ContainerView parent;

    public ChildView(ContainerView parent) {
        super(parent != null ? parent.getGuiContext() : null);
        this.parent = parent;
        buildView();
    }

    @Override
    public Icon getIcon(boolean largeIcon) {
        return null;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    public ContainerView getParentView() {
        return parent;
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        setLayout(new GridBagLayout());
        Install4JGui.setHelpId(this, getStepName());
    }

}
