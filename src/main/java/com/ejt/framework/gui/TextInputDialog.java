package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for a line of text. The setters return this dialog for chaining, and {@link #show()}
 * shows the modal dialog and returns the text.
 */
public abstract class TextInputDialog<T extends TextInputDialog<T>> {

    /**
     * Checks the entered text when OK is pressed; it may show a message with the dialog as parent.
     */
    public interface Validator {
        boolean isValid(String value, Component parent);
    }

    private final Window owner;
    private Validator validator;
    private String message = "";
    private String initialValue = "";
    private String title = "";
    private String okText = "OK";
    private boolean password;
    private String helpId;

    protected TextInputDialog(Window owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T)this;
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setInitialValue(String initialValue) {
        this.initialValue = initialValue == null ? "" : initialValue;
        return self();
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setOkText(String okText) {
        this.okText = okText;
        return self();
    }

    /**
     * With password set, the typed characters are hidden.
     */
    public T setPassword(boolean password) {
        this.password = password;
        return self();
    }

    /**
     * Sets the check of the entered text; the dialog stays open while it fails.
     */
    public T setValidator(Validator validator) {
        this.validator = validator;
        return self();
    }

    /**
     * Sets the ID of the help topic and of the remembered dialog bounds.
     */
    protected void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    /**
     * Called before the dialog is built so that the subclass can set the help ID with
     * {@link #setHelpId(String)}.
     */
    protected abstract void showHelp();

    /**
     * Returns the component that is shown for the text field, for example the field with extra
     * buttons.
     */
    protected JComponent createFieldComponent(JTextField field) {
        return field;
    }

    /**
     * Shows the dialog and returns the entered text, or null if it was cancelled.
     */
    public String show() {
        showHelp();
        JTextField field = password ? new JPasswordField(initialValue, 30) : new JTextField(initialValue, 30);
        InputBaseDialog dialog = new InputBaseDialog(field);
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.isCanceled()) {
            return null;
        }
        return password ? new String(((JPasswordField)field).getPassword()) : field.getText();
    }

    private class InputBaseDialog extends BaseDialog {
        private final JTextField field;

        InputBaseDialog(JTextField field) {
            super(owner);
            this.field = field;
            setupDialog();
            field.selectAll();
        }

        @Override
        protected void setupButtons() {
            super.setupButtons();
            getOkButton().setText(okText);
        }

        @Override
        protected void doOk() {
            if (validator == null || validator.isValid(field.getText(), this)) {
                super.doOk();
            }
        }

        @Override
        protected String getDialogTitle() {
            return title;
        }

        @Override
        protected String getDialogKey() {
            return helpId;
        }

        @Override
        protected JComponent createContentPanel() {
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
            panel.add(new JLabel(message));
            panel.add(createFieldComponent(field), "growx");
            return panel;
        }
    }
}
