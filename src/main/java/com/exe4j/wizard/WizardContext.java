package com.exe4j.wizard;

import com.exe4j.config.ConfigContext;
import com.exe4j.config.ExecutableConfig;
import com.exe4j.gui.fields.TextFieldDecorator;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * What the pages and dialogs of a configuration wizard use from it: the edited configuration, the
 * project it belongs to, choosers and fields with a variable button.
 */
public interface WizardContext extends TextFieldDecorator, ConfigContext {
    /**
     * Returns the executable configuration that the wizard edits.
     */
    ExecutableConfig getExecutableConfig();

    FileChooser getFileChooser(boolean multiSelection);

    /**
     * @param includeDefaultChooser true if the chooser also offers the system's own chooser
     */
    DirectoryChooser getDirectoryChooser(boolean includeDefaultChooser);

    /**
     * Returns the component that shows the field with a button that inserts variables.
     */
    JComponent createFieldComponent(JTextField field);

    /**
     * @param pathOnly true if the field takes a file or directory path
     */
    JComponent createFieldComponent(JTextField field, boolean pathOnly);

    @Override
    default JComponent decorate(JTextField field) {
        return createFieldComponent(field);
    }
}
