package com.ejt.framework.wizard;

import com.ejt.framework.gui.SectionPanels;
import com.exe4j.wizard.WizardContext;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of a {@link WizardDialog} whose component at the left of the button row is called the
 * extra component. Its input is checked by {@link #validateStep()}.
 */
public class WizardStep extends WizardPage {
    /** The indentation of fields that belong to an option above them. */
    protected static final int gapLeft = indentGap;

    /** Same component as {@link #optionalComponent}. */
    protected JComponent extraComponent;

    public WizardStep(WizardDialog wizard, String name) {
        super(wizard, name);
    }

    @Override
    protected void createControls() {
        super.createControls();
        extraComponent = optionalComponent;
    }

    /**
     * Calls {@link #validateStep()}.
     */
    @Override
    public boolean validateInput() {
        return validateStep();
    }

    /**
     * Returns true if the input of the step is complete and valid; subclasses add their checks.
     */
    public boolean validateStep() {
        return true;
    }

    /**
     * Returns the context of the configuration wizard that the step belongs to.
     */
    public WizardContext getContext() {
        return getOwnerWizard();
    }

    /**
     * Shows the step with the key.
     */
    protected void showStep(String stepKey) {
        getWizard().goToStep(stepKey);
    }

    /**
     * Creates a panel with a section title that lays out its children with the layout.
     */
    protected JPanel createSection(String title, LayoutManager layout) {
        JPanel panel = SectionPanels.createSectionPanel(title);
        panel.setLayout(layout);
        return panel;
    }
}
