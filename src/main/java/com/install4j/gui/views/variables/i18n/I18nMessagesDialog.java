/*
 * Picker dialog for the localized messages of the principal language. Its Edit button edits the
 * custom localization file as plain text. onEditClicked resolves the file against the principal
 * language spec and reads it into an I18nMessagesEditor that is created once. After the editor
 * returns without being canceled, it writes the text back and refreshes the picker tree. Read and
 * write failures are shown in message dialogs instead of being thrown.
 */
package com.install4j.gui.views.variables.i18n;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.ejt.framework.io.StreamCopier;
import com.exe4j.config.languages.LanguageSpec;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.variables.VariableSelectionDialog;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class I18nMessagesDialog extends VariableSelectionDialog implements GuiProvider {
    private I18nMessagesEditor editor;

    public I18nMessagesDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    @Override
    protected boolean allowsResizing() {
        return false;
    }

    protected VariableKind getVariableKind() {
        return VariableKind.I18N;
    }

    protected String describeValue(String key) {
        return "";
    }

    private LanguageSpec getTreeModel() {
        return getGuiContext().currentConfig().getGeneralSettings().getLanguageSettings().getPrincipalLanguage();
    }

    protected BasicTreeModel createTreeBuilder() {
        return new I18nMessagesTreeBuilder(this);
    }

    protected boolean usesValueLabel() {
        return false;
    }

    @Override
    protected boolean hasEditButton() {
        return true;
    }

    @Override
    protected void onEditClicked() {
        if (editor == null) {
            editor = new I18nMessagesEditor(this);
            // Created on the first click and reused afterwards; the edited property is set to null
            // once, right after creation.
            editor.setEditedProperty(null);
        }

        LanguageSpec treeModel = getTreeModel();
        // Because of trim, a name made only of whitespace counts as unset. In that case the user
        // is told to configure the file under General Settings and no editor opens.
        String customResourceBundleName = treeModel.getCustomLocalizationFile(true).trim();
        if (customResourceBundleName.isEmpty()) {
            Install4JGui.showMessage(null,
                    "Missing custom localization file",
                    "Please set up a custom localization file under General Settings->Languages first.",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        File resolvedFile = PathResolver.resolve(customResourceBundleName, treeModel);
        String text;
        try {
            text = StreamCopier.readFile(resolvedFile);
        } catch (IOException e) {
            Install4JGui.showMessage(null, "Error reading custom localization file",
                    "The file " + resolvedFile.getPath() + " could not be read.\n" +
                    "Reason: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            // After a read error the editor still opens, starting from empty text.
            text = "";
        }
        editor.setText(text);
        editor.getEditorComponent().putClientProperty("editorMemento", treeModel.getEditorMemento());
        editor.setVisible(true);
        if (!editor.wasCanceled()) {
            String changedText = editor.getText();
            try {
                // Writes to the same resolved file that was read.
                StreamCopier.writeFile(resolvedFile, changedText);
            } catch (IOException e) {
                Install4JGui.showMessage(null, "Error writing custom localization file",
                            "The file " + resolvedFile.getPath() + " could not be written.\n" +
                            "Reason: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
            // Runs after a failed write as well as after a successful one.
            refreshPanel();
        }
    }

    @Override
    protected String getEmptyText() {
        return "[empty message]";
    }

    @Override
    protected String getColumnTitle() {
        return "Message in Principal Language";
    }
}
