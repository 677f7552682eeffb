package com.ejt.framework.wizard;

import javax.swing.JComponent;

/**
 * A page of a {@link WizardDialog} whose component at the left of the button row is called the
 * extra component.
 */
public class WizardStep extends WizardPage {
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
}
