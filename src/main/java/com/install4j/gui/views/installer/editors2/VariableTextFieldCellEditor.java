/*
 * Text-field cell editor whose field is wrapped by a VariableFieldWrapper, with client properties
 * that mark whether installer runtime variables and i18n variables are offered. The editor listens
 * to its own field's focus. A lasting focus gain selects the whole text, while a return after a
 * temporary loss leaves the selection alone. The wrapper component passes the focus it gains on to
 * the inner field.
 */
package com.install4j.gui.views.installer.editors2;

import com.exe4j.gui.variables.VariableFieldWrapper;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class VariableTextFieldCellEditor extends TextFieldCellEditor implements FocusListener {
  private VariableFieldWrapper helper;
  /**
   * True when the last focus loss was temporary; it is read on the next focus gain.
   */
  private boolean focusTransient;
  private boolean showRuntimeVariables;
  private boolean showI18nVariables;

  public VariableTextFieldCellEditor(VariableFieldWrapper helper) {
    // Defaults to String values with both kinds of variables shown.
    this(String.class, helper);
  }

  public VariableTextFieldCellEditor(Class type, VariableFieldWrapper helper) {
    this(type, helper, true, true);
  }

  public VariableTextFieldCellEditor(Class type, VariableFieldWrapper helper, boolean showRuntimeVariables, boolean showI18nVariables) {
    super(type);
    this.helper = helper;
    this.showRuntimeVariables = showRuntimeVariables;
    this.showI18nVariables = showI18nVariables;
  }

  protected JTextField createTextField() {
    JTextField textField = super.createTextField();
    // The editor itself is the focus listener, so it reacts to focus changes of the field it
    // created.
    textField.addFocusListener(this);
    return textField;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    JTextField textField = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
    configureField(textField);
    textField.putClientProperty("buttonFocussable", Boolean.FALSE);
    JComponent component = helper.wrap(textField);
    // The wrapper, not the bare field, is returned as the editor component for the table.
    bindFocus(component);
    return component;
  }

  protected void configureField(JTextField textField) {
    if (this.showRuntimeVariables) {
      textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
    }
    if (this.showI18nVariables) {
      textField.putClientProperty("showI18nVariables", Boolean.TRUE);
    }
  }

  protected void bindFocus(JComponent component) {
    // The wrapper can take focus, and it passes that focus on to the inner text field.
    component.setFocusable(true);
    component.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        _textField.requestFocus();
      }
    });
  }

  public void focusGained(FocusEvent e) {
    if (!focusTransient) {
      // Selecting all the text makes typing replace the old value.
      _textField.setSelectionStart(0);
      _textField.setSelectionEnd(_textField.getText().length());
      _textField.requestFocus();
    }
  }

  public void focusLost(FocusEvent e) {
    // Stored so that a focus gain after a temporary loss keeps the current selection.
    focusTransient = e.isTemporary();
  }

  /**
   * These setters only affect fields configured afterwards, in getTableCellEditorComponent.
   */
  protected void setShowRuntimeVariables(boolean showRuntimeVariables) {
    this.showRuntimeVariables = showRuntimeVariables;
  }

  protected void setShowI18nVariables(boolean showI18nVariables) {
    this.showI18nVariables = showI18nVariables;
  }
}
