package com.exe4j.gui.wizard.classpath;

import com.exe4j.gui.fields.FieldChooserFactory;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits an entry that takes a list of files from a compiler variable: the name of the variable
 * and the separator between the files in its value.
 */
public class CompilerVariablePanel extends JPanel {
    /**
     * Told about a wrong input, with a title and a message for the user.
     */
    public interface ErrorHandler {
        void reportError(String title, String message);
    }

    private final JTextField variableNameField = new JTextField();
    private final JTextField separatorField = new JTextField(5);

    public CompilerVariablePanel(FieldChooserFactory fieldChooserFactory, ErrorHandler errorHandler) {
        super(new MigLayout("insets 0, wrap 2", "[][grow]", ""));
        add(new JLabel("Variable name:"));
        add(fieldChooserFactory.createFieldChooser(variableNameField), "growx");
        add(new JLabel("Separator:"));
        add(separatorField);
        clear();
        variableNameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                String name = getVariableName();
                if (name.contains("${") || name.matches(".*\\s.*")) {
                    errorHandler.reportError("Invalid variable name",
                            "Please enter the plain name of the compiler variable, without ${compiler:...} and without spaces.");
                }
            }
        });
    }

    /**
     * Empties the variable name and sets the separator to the platform's path separator.
     */
    public void clear() {
        variableNameField.setText("");
        separatorField.setText(File.pathSeparator);
    }

    public String getVariableName() {
        return variableNameField.getText().trim();
    }

    public void setVariableName(String variableName) {
        variableNameField.setText(variableName);
    }

    public String getSeparator() {
        return separatorField.getText();
    }

    public void setSeparator(String separator) {
        separatorField.setText(separator);
    }
}
