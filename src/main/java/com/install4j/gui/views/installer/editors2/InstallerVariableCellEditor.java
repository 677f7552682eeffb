/*
 * Variable text-field cell editor for installer variable names. The value it returns is trimmed,
 * and it sets three extra client properties on the field: hideSystemVariables, replaceAll and
 * installerVariableName.
 */
package com.install4j.gui.views.installer.editors2;

import com.exe4j.gui.variables.VariableFieldWrapper;

import javax.swing.JTextField;

public class InstallerVariableCellEditor extends VariableTextFieldCellEditor {
  public InstallerVariableCellEditor(VariableFieldWrapper helper) {
    super(helper);
  }

  public Object getCellEditorValue() {
    // Trimming turns " myVar " into "myVar"; calling toString requires the editor value to be
    // non-null.
    return super.getCellEditorValue().toString().trim();
  }

  protected void configureField(JTextField textField) {
    super.configureField(textField);
    textField.putClientProperty("hideSystemVariables", Boolean.TRUE);
    textField.putClientProperty("replaceAll", Boolean.TRUE);
    textField.putClientProperty("installerVariableName", Boolean.TRUE);
  }
}
