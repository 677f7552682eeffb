/*
 * A top-level view tied directly to the frame; it builds itself on construction and reports itself
 * as a container.
 */
package com.install4j.gui.views;

import com.install4j.gui.ProjectFrame;

public abstract class ContainerView extends BaseView {

    public ContainerView(ProjectFrame frame) {
        super(frame);
        buildView();
    }

    @Override
    public boolean isContainer() {
        return true;
    }

}
