package com.exe4j.wizard;

/**
 * How the user finishes a configuration wizard.
 */
public enum WizardAction {
    /** Next on the last step. */
    NEXT,
    /** The Finish button. */
    FINISH
}
