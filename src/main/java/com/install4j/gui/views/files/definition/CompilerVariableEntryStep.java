/*
 * A wizard page that edits a file entry read from a compiler variable: it moves the variable name
 * and separator between the wizard's current entry and a CompilerVariablePanel. loadFromConfig
 * fills the panel, and saveToConfig writes the panel's values back. Both cast the wizard entry to
 * CompilerVariableConfig. buildPanel places the panel made in createControls under an explanatory
 * label, so createControls must have run first.
 */
package com.install4j.gui.views.files.definition;

import com.ejt.framework.gui.HtmlLabel;
import com.exe4j.gui.wizard.classpath.CompilerVariablePanel;
import com.install4j.config.files.CompilerVariableConfig;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CompilerVariableEntryStep extends AbstractEntryPage {
    private static final String PAGE_CLASS_NAME = CompilerVariableEntryStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.variable";
    /**
     * Built in createControls; it holds the name and separator while the page is shown.
     */
    private CompilerVariablePanel variableEditor;

    public CompilerVariableEntryStep(EntryWizard wizard) {
        super(wizard, PAGE_CLASS_NAME);
        init();
    }

    @Override
    public String getPageName() {
        return "Compiler variable";
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        // A null entry clears the editor instead of loading values.
        CompilerVariableConfig entry = (CompilerVariableConfig)getWizard().getEntry();
        if (entry == null) {
            variableEditor.clear();
        } else {
            variableEditor.setVariableName(entry.getVariableName(false));
            variableEditor.setSeparator(entry.getSeparator(false));
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        // Unlike loading, this has no null branch, so the wizard must hold a
        // CompilerVariableConfig by the time the page saves.
        CompilerVariableConfig entry = (CompilerVariableConfig)getWizard().getEntry();
        entry.setVariableName(variableEditor.getVariableName());
        entry.setSeparator(variableEditor.getSeparator());
    }

    @Override
    protected String getHeaderText() {
        return "Specify the compiler variable that should be read";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // Errors that the panel reports carry the panel's own page class and page name, and are
        // forwarded with this page's class name added in front.
        variableEditor = new CompilerVariablePanel(this, (pageClassName, pageName) -> reportError(PAGE_CLASS_NAME, pageClassName, pageName));
    }

    @Override
    protected JPanel buildPanel() {
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]",""));
        mainPanel.add(new HtmlLabel("<html>The compiler variable must exist at compile-time and contain a list of JAR files, separated with the specified separator.<br><br>Any files that do not exist, will be ignored<br><br>"), "growx");
        mainPanel.add(variableEditor, "growx");
        return mainPanel;
    }
}
