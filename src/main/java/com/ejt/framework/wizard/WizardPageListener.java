package com.ejt.framework.wizard;

/**
 * A wizard dialog that reacts when the page of one of its steps is shown.
 */
public interface WizardPageListener {
    void pageShown(String stepKey);
}
