/*
 * Variable chooser button bound to a text component. createForField puts a text field in a panel
 * next to the button, keeps the button enabled only while the field is both enabled and editable,
 * and binds the chooser shortcut on the field. The chosen placeholder either goes over the current
 * selection or replaces the whole text, depending on replace mode.
 */
package com.install4j.gui.views.variables;

import com.ejt.framework.gui.FieldPanels;
import com.ejt.framework.gui.KeyStrokeUtil;
import com.ejt.framework.gui.SectionPanels;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextVariableChooser extends VariableChooserButton<JTextComponent> {
	public static JPanel createForField(JTextField textField, VariableDialogFactory dialogFactory) {
		return createForField(textField, dialogFactory, false);
	}

	public static JPanel createForField(JTextField textField, VariableDialogFactory dialogFactory, boolean replaceMode) {
		// The replaceAll client property on the field forces replace mode even when the caller
		// passed false.
		if (isClientPropertySet(textField, "replaceAll")) {
			replaceMode = true;
		}
		final TextVariableChooser chooser = new TextVariableChooser(textField, dialogFactory, replaceMode);
		chooser.setEnabled(textField.isEnabled() && textField.isEditable());
		// Pressing the shortcut inside the field acts like clicking the button.
		KeyStrokeUtil.registerAction(0, chooser, textField, chooser::fireActionPerformed, SHORTCUT.getKeyCode(), SHORTCUT.getModifiers());
		// Follows later changes to either property, so the button's enabled state stays in step
		// with the field.
		textField.addPropertyChangeListener(evt -> {
			String propertyName = evt.getPropertyName();
			if (propertyName.equals("enabled") || propertyName.equals("editable")) {
				chooser.setEnabled(textField.isEnabled() && textField.isEditable());
			}
		});

		return FieldPanels.createWithButton(textField, chooser);
	}

	public TextVariableChooser(JTextField textField, VariableDialogFactory dialogFactory, boolean replaceMode) {
		super(textField, dialogFactory, replaceMode, true);
		// Makes the button square, with both sides equal to the text field's preferred height.
		Dimension preferredSize = this.getPreferredSize();
		preferredSize.height = textField.getPreferredSize().height;
		preferredSize.width = preferredSize.height;
		this.setPreferredSize(preferredSize);
		SectionPanels.setCompact(this);
		// Only an explicit Boolean.FALSE makes the button unfocusable or hidden; a missing
		// property keeps the defaults.
		if (Boolean.FALSE.equals(textField.getClientProperty("buttonFocussable"))) {
			setFocusable(false);
		}
		if (Boolean.FALSE.equals(textField.getClientProperty("buttonVisible"))) {
			setVisible(false);
		}
	}

	public TextVariableChooser(JTextArea textField, VariableDialogFactory dialogFactory) {
		// Passing false for insertVariableName makes the superclass give this button a text label.
		super(textField, dialogFactory, false, false);
	}

	@Override
	protected void insertText(String text) {
		JTextComponent textField = this.getTarget();
		Document document = textField.getDocument();
		int selectionStart = textField.getSelectionStart();
		int selectionEnd = textField.getSelectionEnd();
		try {
			// The selected range is deleted first (with no selection, start equals end and nothing
			// is removed), and the text is then inserted at the caret.
			if (selectionStart > -1 && selectionEnd > -1) {
				document.remove(selectionStart, selectionEnd - selectionStart);
			}
			int offset = textField.getCaretPosition();
			document.insertString(offset, text, null);
		} catch (BadLocationException e) {
			// ignore
		}
	}

	/**
	 * Replace mode overwrites the entire text with the placeholder.
	 */
	@Override
	protected void replaceText(String text) {
		this.getTarget().setText(text);
	}
}
