/*
 * Tree panel that lists and edits the compiler variables stored in the current configuration's
 * general settings. It plugs compiler-specific parts into the shared panel base:
 * CompilerVariableNodeFactory as the node model, the built-in names from VariableResolver, the add
 * action, and new Variable objects bound to the current configuration. getVariableList and
 * getCompilerSettings return the same list.
 */
package com.install4j.gui.views.variables.compiler;

import com.install4j.config.VariableResolver;
import com.install4j.config.variables.PlainVariableList;
import com.install4j.config.variables.Variable;
import com.install4j.config.variables.VariableKind;
import com.install4j.config.variables.VariableListBase;
import com.install4j.gui.views.filechooser.tree.NodeAdapter;
import com.install4j.gui.views.filechooser.tree.TreeEditorView;
import com.install4j.gui.views.filechooser.tree.actions.AddNodeAction;
import com.install4j.gui.views.filechooser.tree.actions.ViewAction;
import com.install4j.gui.views.filechooser.variables.base.VariablesPanelBase;

import java.util.List;

import javax.swing.Action;

public class CompilerVariablesPanel extends VariablesPanelBase<Variable> {
    public CompilerVariablesPanel(TreeEditorView view) {
        super(view);
    }

    @Override
    public VariableKind getType() {
        return VariableKind.COMPILER;
    }

    /**
     * Not cached: each call goes through getFrame().currentConfig(), so it returns the list of
     * whichever configuration is current at that moment.
     */
    public PlainVariableList getCompilerSettings() {
        return getFrame().currentConfig().getGeneralSettings().getCompilerVariables();
    }

    @Override
    protected NodeAdapter createModel() {
        return new CompilerVariableNodeFactory(this);
    }

    @Override
    protected List<String> getVariableNames() {
        return VariableResolver.COMPILER_VARIABLE_NAMES;
    }

    @Override
    protected ViewAction createAddAction() {
        return new AddCompilerVariableAction(this);
    }

    @Override
    protected String getStorageKey() {
        return "compilerVariables";
    }

    private class AddCompilerVariableAction extends AddNodeAction {
        public AddCompilerVariableAction(CompilerVariablesPanel compilerVariablesPanel) {
            super(compilerVariablesPanel);
            // Swing shows NAME as the action's label and SHORT_DESCRIPTION as its tooltip.
            putValue(Action.NAME, "Add Compiler Variable");
            putValue(Action.SHORT_DESCRIPTION, "Add a compiler variable to the tree of compiler variables");
        }
    }

    @Override
    protected Variable createSettings() {
        // Each new Variable is bound to the configuration that is current when it is created.
        return new Variable(getFrame().currentConfig());
    }

    @Override
    public VariableListBase getVariableList() {
        return getCompilerSettings();
    }
}
