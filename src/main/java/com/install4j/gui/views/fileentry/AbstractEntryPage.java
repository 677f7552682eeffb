/*
 * Base class for the entry wizard's pages. Each page reaches the owning EntryWizard through the
 * dialog it was built with, and uses it for the project context and for variable choosers attached
 * to text fields.
 */
package com.install4j.gui.views.fileentry;

import com.ejt.framework.wizard.WizardPage;
import com.exe4j.gui.fields.FieldChooserFactory;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.TextVariableChooser;

import javax.swing.JComponent;
import javax.swing.JTextField;

abstract public class AbstractEntryPage extends WizardPage implements FieldChooserFactory {

    public AbstractEntryPage(EntryWizard wizard, String name) {
        super(wizard, name);
    }

    @Override
    public void loadFromConfig() {
    }

    @Override
    public void onStateChanged() {
        ((EntryWizard)getDialog()).advanceIfComplete();
    }

    public String getPageName() {
        return getName();
    }

    public EntryWizard getWizard() {
        return (EntryWizard)getDialog();
    }

    public ProjectFrame getGuiContext() {
        return getWizard().getContext();
    }

    @Override
    public abstract String getHelpKey();

    @Override
    public JComponent createFieldChooser(JTextField field) {
        return createFieldChooser(field, false);
    }

    @Override
    public JComponent createFieldChooser(JTextField field, boolean pathOnly) {
        return TextVariableChooser.createForField(field, getWizard().getContext(), pathOnly);
    }
}
