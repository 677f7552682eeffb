/*
 * Asks for an entry's name and optional custom ID, checks them, and writes both back to the
 * ConfigItem on OK. showDialog builds the dialog, shows it, disposes it and detaches the property
 * listener. It returns true only if the dialog was not canceled and the entry fired at least one
 * property change while the listener was attached. doOk runs its checks in order and keeps the
 * dialog open on the first failure, after showing a message and focusing the offending field.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.DialogIcons;
import com.ejt.framework.gui.text.PlainTextField;
import com.exe4j.gui.fields.TextFieldDecorator;
import com.install4j.Install4JGui;
import com.install4j.config.ConfigItem;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InputNameDialog extends BaseDialog {
    private final static String DIALOG_ID = "install4j.steps.general.dialogs.inputDialog";

    private String title;
    private String message;
    private ConfigItem entry;
    /**
     * Decides uniqueness: checkName and checkCustomId receive the candidate value and the entry
     * being edited, and returning false rejects the value.
     */
    private NameValidator validator;
    private boolean isNew;
    private TextFieldDecorator decorator;
    private boolean showVariables;
    private JTextField nameField;
    private JCheckBox customIdCheckBox;
    private JTextField customIdField;
    private PropertyChangeListener entryListener;
    /**
     * Set by entryListener on any property change of the entry; showDialog combines it with the
     * cancel state.
     */
    public boolean accepted;

    public static interface NameValidator {
        boolean checkCustomId(String customId, Object value);

        boolean checkName(String name, Object value);
    }

    public static boolean showDialog(Window owner, String message, ConfigItem entry, NameValidator validator, boolean isNew, TextFieldDecorator decorator, boolean showVariables) {
        InputNameDialog dialog = new InputNameDialog(owner, message, entry, validator, isNew, decorator, showVariables);
        dialog.setVisible(true);
        dialog.dispose();
        entry.removePropertyChangeListener(dialog.entryListener);

        return !dialog.isCanceled() && dialog.accepted;
    }

    private InputNameDialog(Window owner, String message, ConfigItem entry, NameValidator validator, boolean isNew, TextFieldDecorator decorator, boolean showVariables) {
        super(owner);
        initialize(message, entry, validator, isNew, decorator, showVariables);
    }

    private void initialize(String message, ConfigItem entry, NameValidator validator, boolean isNew, TextFieldDecorator decorator, boolean showVariables) {
        this.message = message;
        this.entry = entry;
        this.validator = validator;
        this.isNew = isNew;
        this.decorator = decorator;
        this.showVariables = showVariables;

        // An existing entry (isNew false) with an empty name gets the title "New"; every other
        // case gets "Rename".
        if (!isNew && entry.getName(false).isEmpty()) {
            this.title = "New";
        } else {
            this.title = "Rename";
        }

        // Registered before the dialog is built; showDialog removes it after disposal so the entry
        // no longer holds a reference to the dialog.
        entryListener = (PropertyChangeListener) (event) -> accepted = true;
        entry.addPropertyChangeListener(entryListener);

        setupDialog();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == customIdCheckBox) {
            updateCustomIdEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHelpId() {
        return DIALOG_ID;
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    @Override
    protected int getDialogWidth() {
        return 400;
    }

    @Override
    protected int getDialogHeight() {
        return -1;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        nameField = new PlainTextField(entry.getName(false));
        if (this.showVariables) {
            nameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        }

        customIdField = new PlainTextField(entry.getCustomId());
        // The checkbox starts checked when the entry already has a custom ID, and the next call
        // matches the field's enabled state to it.
        customIdCheckBox = new JCheckBox("Custom ID: ", !entry.getCustomId().isEmpty());
        updateCustomIdEnabled();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        customIdCheckBox.addActionListener(this);
    }

    @Override
    protected JComponent createCenterPanel() {
        // The icon spans all rows of the first column, and the other rows skip that column so the
        // fields line up under the message.
        JPanel mainPanel = new JPanel(new MigLayout("insets 0", "[]10[][grow]","[]unrel[][]"));

        mainPanel.add(new JLabel(DialogIcons.INPUT_ICON), "spany, aligny top");
        mainPanel.add(new JLabel(message), "spanx");
        mainPanel.add(decorator == null ? nameField : decorator.decorate(nameField), "skip, spanx, growx");

        mainPanel.add(customIdCheckBox, "newline, skip");
        mainPanel.add(customIdField, "growx");

        return mainPanel;
    }

    @Override
    protected void doOk() {
        // An empty name is only rejected when isNew is false; for a new entry it passes on to the
        // validator.
        if (!isNew && nameField.getText().trim().isEmpty()) {
            Install4JGui.showMessage(this, "The name must not be empty.", null, 2);
            nameField.requestFocus();
            return;
        }
        if (customIdCheckBox.isSelected()) {
            String customId = customIdField.getText().trim();
            if (customId.isEmpty()) {
                Install4JGui.showMessage(this, "The custom ID must not be empty.", null, 2);
                customIdField.requestFocus();
                return;
            }
            // A custom ID such as "9abc" is rejected here, before the validator is consulted.
            if (Character.isDigit(customId.charAt(0))) {
                Install4JGui.showMessage(this, "The custom ID must not start with a digit.", null, 2);
                customIdField.requestFocus();
                return;
            }
            if (!validator.checkCustomId(customId, entry)) {
                Install4JGui.showMessage(this, "This custom ID already exists.", null, 2);
                customIdField.requestFocus();
                return;
            }
        }
        String name = nameField.getText().trim();
        // The name check runs after the custom ID checks, so its message only appears once the
        // custom ID is acceptable.
        if (!validator.checkName(name, entry)){
            Install4JGui.showMessage(this, "This name already exists. Please enter a different name", null, 2);
            nameField.requestFocus();
            return;
        }
        entry.setName(name);
        // An unchecked box clears the custom ID even if the disabled field still holds text.
        entry.setCustomId(customIdCheckBox.isSelected() ? customIdField.getText().trim() : "");
        super.doOk();
    }

    private void updateCustomIdEnabled() {
        customIdField.setEnabled(customIdCheckBox.isSelected());
    }
}
