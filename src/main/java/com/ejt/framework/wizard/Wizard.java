package com.ejt.framework.wizard;

import java.awt.Window;

import javax.swing.text.JTextComponent;

/**
 * The part of a wizard that panels embedded in its pages use for checks and dialogs.
 */
public interface Wizard {
    /**
     * Returns true if the field is not blank. Otherwise the step with the name is shown, the user
     * is asked to enter the value named by the label and false is returned.
     */
    boolean checkNotEmpty(String stepName, JTextComponent field, String label);

    /**
     * Returns the window that dialogs opened by the wizard belong to.
     */
    Window getDialogParent();
}
