/*
 * Selection dialog for launcher runtime variables, filled only with the fixed LAUNCHER_VARIABLES
 * set through its tree model. Every name describes as the empty string and the value label is off,
 * so entries appear without values, and no edit button is offered.
 */
package com.install4j.gui.views.editors.variables.launcher;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.install4j.config.VariableResolver;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableSelectionDialog;
import com.install4j.gui.views.variables.VariableTreeModel;

import java.awt.Window;

/**
 * Lists the variables that a launcher resolves when it starts. They have no value at design time,
 * so only their descriptions are shown.
 */
public class LauncherRuntimeVariablesDialog extends VariableSelectionDialog {

    public LauncherRuntimeVariablesDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.LAUNCHER_RUNTIME;
    }

    @Override
    protected String describeValue(String name) {
        // The result is the same for every name; with usesValueLabel returning false, no value is
        // shown anyway.
        return "";
    }

    @Override
    protected BasicTreeModel createTreeBuilder() {
        return new TreeBuilder(this);
    }

    @Override
    protected boolean usesValueLabel() {
        return false;
    }

    @Override
    protected boolean hasEditButton() {
        return false;
    }

    private static class TreeBuilder extends VariableTreeModel {
        private TreeBuilder(LauncherRuntimeVariablesDialog dialog) {
            super(dialog);
        }

        @Override
        protected void populate() {
            // There is no default-mode check and no project data here, so the list is the same for
            // every project.
            addSystemVariables(VariableResolver.LAUNCHER_VARIABLES);
        }
    }
}
