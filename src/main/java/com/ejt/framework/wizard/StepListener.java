package com.ejt.framework.wizard;

/**
 * A wizard dialog that reacts when one of its steps is activated.
 */
public interface StepListener {
    void stepActivated(String stepKey);
}
