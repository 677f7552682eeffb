/*
 * A Java code editor for installer scripts that also acts as its own JDK context. It takes the JDK
 * provider from the shared common settings and the JDK configuration, type and project JDK from
 * the current project's general settings. Its KeyMapEditor offers actions that call back into
 * insertComponentId and insertCustomCode, which put text at the caret. Callers set the preselected
 * ID and the class filter before those actions run. Edits mark the general step view as modified
 * and suppress saving on the frame.
 */
package com.install4j.gui.views.installer.editor.script;

import com.ejt.editor.code.JavaEditorConfiguration;
import com.ejt.editor.code.JavaEditorDialog;
import com.ejt.editor.code.dialogs.ConfigureJdksDialog;
import com.ejt.editor.code.dialogs.SettingsDialog;
import com.ejt.editor.code.jdk.JdkConfiguration;
import com.ejt.editor.code.jdk.JdkContext;
import com.ejt.editor.code.jdk.JdkDefinition;
import com.ejt.editor.code.jdk.JdkProvider;
import com.ejt.editor.code.jdk.JdkType;
import com.ejt.editor.text.EditorKeyMap;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.CommonSettings;
import com.install4j.config.ConfigItem;
import com.install4j.config.jdk.JdkConfig;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.installer.keymap.VariableTextProvider;
import com.install4j.gui.views.installer.codegallery.CodeGalleryDialog;
import com.install4j.gui.views.installer.idselection.IdSelectionDialog;
import com.install4j.gui.views.installer.editors2.EditorStyles;

import java.awt.Window;
import java.util.Set;

import javax.swing.text.BadLocationException;

public class JavaEditor extends JavaEditorDialog implements JdkContext<JdkConfig>, VariableTextProvider {
    private static final String SETTINGS_KEY = "install4j.steps.installer.dialogs.javaEditorSettings";

    private ProjectFrame installerFrame;
    private IdSelectionDialog idSelectionDialog;
    /**
     * The ID preselected in the ID selection dialog, set through setSelectedId. It may stay null.
     */
    private String selectedId;
    /**
     * Together with packageName, passed to the code gallery on each insertCustomCode call to
     * filter what it shows.
     */
    private Set<String> classNames;
    private String packageName;
    private CodeGalleryDialog codeGalleryDialog;

    public JavaEditor(JavaEditorConfiguration editorConfig, ProjectFrame installerFrame, Window owner, String titleKey) {
        super(editorConfig, owner, EditorStyles.getDefaultStyles(), titleKey);
        this.installerFrame = installerFrame;
        initEditor();
    }

    @Override
    protected JdkContext<JdkConfig> getJdkContext() {
        // The editor supplies its own JDK context, so the JDK lookups below all read the current
        // project's settings.
        return this;
    }

    @Override
    protected String getSettingsHelpTopic() {
        return SETTINGS_KEY;
    }

    public void setClassFilter(Set<String> classNames, String packageName) {
        this.classNames = classNames;
        this.packageName = packageName;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    protected KeyMapEditor createKeyMapEditor() {
        return new KeyMapEditor(this, installerFrame);
    }

    @Override
    public JdkProvider<JdkConfig> getJdkProvider() {
        return CommonSettings.getInstance();
    }

    @Override
    public JdkConfiguration<JdkConfig> getJdkConfiguration() {
        // Read on every call, so the result follows whichever project configuration is current.
        return installerFrame.currentConfig().getGeneralSettings();
    }

    @Override
    public SettingsDialog createSettingsDialog(Window owner) {
        // The dialog edits the same general settings that getJdkConfiguration returns.
        return new ConfigureJdksDialog<>(owner, this, installerFrame.currentConfig().getGeneralSettings(), null, "", "install4j.steps.general.dialogs.configureJdks");
    }

    public JdkConfig getSelectedJdk() {
        return installerFrame.currentConfig().getGeneralSettings().getProjectJdk();
    }

    @Override
    protected boolean isJdkSelected() {
        // True only when the project's JDK type is JDK.
        return installerFrame.currentConfig().getGeneralSettings().getJdkType() == JdkType.JDK;
    }

    /**
     * The ID dialog is created on first use and reused, and releaseResources disposes it. If the
     * user selects nothing, nothing is inserted.
     */
    public void insertComponentId() {
        if (idSelectionDialog == null)
            idSelectionDialog = new IdSelectionDialog(getDialogOwner(), installerFrame);
        ConfigItem selected = idSelectionDialog.showForId(selectedId);
        if (selected != null) {
            try {
                // The ID is wrapped in double quotes so it goes into the script as a Java string
                // literal. For example, ID 42 becomes "42".
                getDocument().insertString(getCaretPosition(), "\"" + selected.getDisplayedId() + "\"", null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void releaseResources() {
        // Only the ID dialog is disposed here; the code gallery dialog is left as it is.
        if (idSelectionDialog != null)
            idSelectionDialog.dispose();
    }

    @Override
    protected ModificationListener createModificationListener() {
        // Runs on each modification. It marks the general step view's model as modified and turns
        // on save suppression in the frame.
        return () -> {
            installerFrame.setSaveSuppressed(true);
            installerFrame.getContentView().getView(GeneralStepView.class).getModel().setModified(true);
        };
    }

    @Override
    public String getVariableText(VariableKind kind, VariableInfo variable) {
        // Script text needs a Java expression, unlike the placeholders used by the HTML and
        // message editors.
        return kind.toScriptExpression(variable);
    }

    public void insertCustomCode() {
        if (codeGalleryDialog == null) {
            codeGalleryDialog = new CodeGalleryDialog(getDialogOwner());
        }
        // The current filter is applied on every call, so changes made through setClassFilter take
        // effect the next time the gallery opens. A null result means the user made no selection,
        // and nothing is inserted.
        codeGalleryDialog.updateSelection(classNames, packageName);
        String ret = codeGalleryDialog.showDialog();
        if (ret != null)
            try {
                getDocument().insertString(getCaretPosition(), ret, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected boolean isExcludedClassFile(String script) {
        // Class files whose path starts with com/install4j/ are excluded.
        return script.startsWith("com/install4j/");
    }

    @Override
    public JdkDefinition getJdk() {
        return getSelectedJdk();
    }

    @Override
    protected EditorKeyMap createEditorKeyMap() {
        // Returning KeyMapEditor is what lets the providers registered in KeyMapEditor cast
        // getJavaKeyMap() to that type.
        return createKeyMapEditor();
    }
}
