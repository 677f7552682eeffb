/*
 * Sets up the Java invocation step for an install4j launcher on top of JavaInvocationStepPage. It
 * supplies the help and dialog key prefixes and an installer variable as the default directory. It
 * also provides a classpath file collector tied to the launcher's file set, and a variable-aware
 * editor for string table cells.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.config.classpath.FileCollector;
import com.exe4j.wizard.steps.JavaInvocationStepPage;
import com.exe4j.wizard.steps.editors.EditorContexts;
import com.install4j.config.launcher.ClasspathFileCollector;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors2.VariableTextFieldCellEditor;
import com.install4j.gui.views.launcher.LauncherWizard;
import com.jidesoft.grid.CellEditorManager;

public class JavaRuntimePage extends JavaInvocationStepPage {
    private static final String JAVA_HELP_KEY = "install4j.steps.launcher.wizard.java";
    private static final String DIALOGS_PREFIX = "install4j.steps.launcher.wizard.dialogs.";
    private ProjectFrame launcherSettings;

    public JavaRuntimePage(LauncherWizard w, ProjectFrame launcherSettings) {
        super(w, false);
        // Assigned before init() so that createFileCollector and other overrides reached from
        // init() see the project frame.
        this.launcherSettings = launcherSettings;
        init();
    }

    @Override
    public String getHelpKey() {
        return JAVA_HELP_KEY;
    }

    @Override
    public String getDialogKeyPrefix() {
        return DIALOGS_PREFIX;
    }

    @Override
    protected FileCollector createFileCollector() {
        // The lambda looks up the launcher's file set each time the collector asks, so it sees the
        // file set currently stored rather than the one set when the page was built.
        return new ClasspathFileCollector(launcherSettings, () -> ((LauncherWizard) getOwnerWizard()).getLauncher().getFileset());
    }

    @Override
    protected String getDefaultDirectoryVariable() {
        return "installer:sys.installationDir";
    }

    @Override
    protected void createComponents() {
        // string cells get an editor that supports installer variables
        CellEditorManager.registerEditor(String.class, () -> new VariableTextFieldCellEditor(String.class, getVariableSupport(), false, false), EditorContexts.TEXT_CONTEXT);

        // The editor is registered before the superclass creates its components, so it is already
        // in place for any table built there.
        super.createComponents();
    }
}
