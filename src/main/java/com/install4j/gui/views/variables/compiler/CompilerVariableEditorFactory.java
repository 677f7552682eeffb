/*
 * Supplies the value editor for compiler variables. The base factory calls createEditor, which
 * hands off to newEditorPanel, so a subclass can return a different CompilerVariableValueEditor.
 */
package com.install4j.gui.views.variables.compiler;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.tree.TreeEditorView;
import com.install4j.gui.views.filechooser.variables.base.VariableEditorBase;
import com.install4j.gui.views.filechooser.variables.base.VariableEditorFactoryBase;

public class CompilerVariableEditorFactory extends VariableEditorFactoryBase<Variable, CompilerVariablesPanel> {

    public CompilerVariableEditorFactory(TreeEditorView<CompilerVariablesPanel> view) {
        super(view);
    }

    @Override
    protected VariableEditorBase createEditor() {
        return newEditorPanel();
    }

    /**
     * The new editor receives this factory and uses it to reach the view and the component
     * factory.
     */
    protected CompilerVariableValueEditor newEditorPanel() {
        return new CompilerVariableValueEditor(this);
    }
}
