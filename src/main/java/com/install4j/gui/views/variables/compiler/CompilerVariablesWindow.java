/*
 * Window that hosts the compiler variable editor. createContent builds a CompilerVariablesTreeView
 * for the project frame and passes this window as its modification listener.
 */
package com.install4j.gui.views.variables.compiler;

import com.ejt.framework.gui.DialogParent;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.variables.base.VariablesTreeViewBase;
import com.install4j.gui.views.filechooser.variables.base.VariablesWindowBase;

public class CompilerVariablesWindow extends VariablesWindowBase {
    public CompilerVariablesWindow(ProjectFrame gui, DialogParent owner) {
        super(gui, owner);
    }

    @Override
    protected VariablesTreeViewBase createContent() {
        return new CompilerVariablesTreeView(getProjectFrame(), this);
    }
}
