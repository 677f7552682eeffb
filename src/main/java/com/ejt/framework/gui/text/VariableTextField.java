package com.ejt.framework.gui.text;

import javax.swing.JTextField;

/**
 * Text field for values that may contain variable references such as {@code ${compiler:name}}.
 * The field decorators read its client properties ("showI18nVariables",
 * "showInstallerRuntimeVariables", "environmentVariables") to decide which variables they offer.
 */
public class VariableTextField extends JTextField {

    public VariableTextField() {
    }

    public VariableTextField(int columns) {
        super(columns);
    }

    public VariableTextField(String text) {
        super(text);
    }
}
