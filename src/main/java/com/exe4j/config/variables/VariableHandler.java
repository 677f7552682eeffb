package com.exe4j.config.variables;

import com.ejt.framework.gui.text.FormTextField;

import javax.swing.JComponent;

/**
 * Decorates text fields whose values may contain variables, typically with a button that inserts
 * a variable.
 */
public interface VariableHandler {
    /**
     * Returns the component that holds field and its variable controls. required marks a field
     * that must not be empty.
     */
    JComponent createFieldPanel(FormTextField field, boolean required);
}
