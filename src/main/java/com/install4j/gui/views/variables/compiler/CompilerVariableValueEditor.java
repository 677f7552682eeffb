/*
 * Form that edits the value of one compiler variable in a single text field. initComponents builds
 * the field and layoutComponents places it beside a label. loadValue and saveValue copy text
 * between the field and the edited Variable, so initComponents must run before them, because they
 * dereference valueField.
 */
package com.install4j.gui.views.variables.compiler;

import com.ejt.framework.gui.text.ExtendedTextField;
import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;
import com.install4j.gui.views.filechooser.variables.base.VariableEditorBase;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class CompilerVariableValueEditor extends VariableEditorBase<Variable, CompilerVariablesPanel> {
    private JTextField valueField;

    public CompilerVariableValueEditor(CompilerVariableEditorFactory compilerVariableEditorFactory) {
        super(compilerVariableEditorFactory);
    }

    protected String getDescription() {
        return "Compiler variables are replaced at build-time and cannot be changed at run-time.";
    }

    @Override
    protected String getHelpText() {
        return "You can override variable values for each media set and override variable values from the install4j ant task.";
    }

    protected void initComponents() {
        super.initComponents();
        valueField = new ExtendedTextField();
        // The listener gets getOriginalText, which returns the Variable's stored value, as the
        // baseline to compare the field's text against.
        valueField.addKeyListener(new TextFieldChangeListener(getView(), this) {
            public String getOriginalText() {
                return CompilerVariableValueEditor.this.getEditedObject().getValue();
            }
        });
    }

    protected String getEditorKey() {
        return "[]push";
    }

    protected void layoutComponents() {
        add(new JLabel("Variable value:"));
        add(getFactory().getComponentFactory().wrap(valueField), "growx");
    }

    @Override
    public void loadValue() {
        valueField.setText(getEditedObject().getValue());
    }

    @Override
    public void saveValue() {
        // Stores the field text exactly as typed, including empty text, without trimming or
        // validation.
        getEditedObject().setValue(valueField.getText());
    }
}
