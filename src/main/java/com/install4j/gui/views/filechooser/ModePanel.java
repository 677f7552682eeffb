/*
 * Panel for a three-digit unix mode: a text field bounded between the characters '0' and '7', and
 * a button that resets it to a default. The optional ModificationListener is told about resets.
 * Validation comes in three forms: a message dialog, an error string, and a boolean.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.CharRangeTextField;
import com.ejt.framework.util.ModificationListener;
import com.install4j.Install4JGui;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ModePanel extends JPanel {
    private CharRangeTextField modeField;
    private JButton resetButton;
    private String defaultMode;
    private ModificationListener modifiedListener;

    public ModePanel(String defaultMode) {
        this(defaultMode, null);
    }

    public ModePanel(String defaultMode, ModificationListener modifiedListener) {
        this.defaultMode = defaultMode;
        this.modifiedListener = modifiedListener;

        createComponents();
        layoutComponents();

        addListeners();
    }

    public CharRangeTextField getModeField() {
        return modeField;
    }

    public String getMode() {
        return modeField.getText().trim();
    }

    public void setMode(String mode) {
        modeField.setText(mode);
    }

    private void createComponents() {
        // The field is sized for three characters, and setMinChar and setMaxChar bound it at '0'
        // and '7'.
        modeField = new CharRangeTextField(3);
        modeField.setMinChar('0');
        modeField.setMaxChar('7');
        resetButton = new JButton("Reset To Default");
    }

    private void layoutComponents() {
        setLayout(new MigLayout("insets 0", "[][]", "[]"));
        add(modeField);
        add(resetButton);
    }

    private void addListeners() {
        resetButton.addActionListener(evnet -> {
            // A reset does nothing when the text already equals the default. Otherwise the
            // listener is notified first and then the text is replaced.
            if (!modeField.getText().equals(defaultMode)) {
                if (modifiedListener != null) {
                    modifiedListener.modified();
                }
                modeField.setText(defaultMode);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        modeField.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    @Override
    public void requestFocus() {
        modeField.requestFocus();
    }

    public boolean validateInput() {
        String error = getValidationError();
        if (error != null) {
            Install4JGui.showMessage(this, error, null, JOptionPane.WARNING_MESSAGE);
            modeField.requestFocus();
            return false;
        }
        return true;
    }

    public String getValidationError() {
        // Only the length of the trimmed text is checked. For example "75" returns the error and
        // "755" returns null.
        if (modeField.getText().trim().length() != 3) {
            return "The unix mode must consist of 3 octal digits.";
        } else {
            return null;
        }
    }

    public boolean isInputValid() {
        return null == getValidationError();
    }
}
