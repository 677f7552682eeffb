package com.ejt.framework.wizard;

/**
 * A wizard dialog that reacts when one of its steps is shown.
 */
public interface StepHandler {
    void onStepShown(String stepKey);
}
