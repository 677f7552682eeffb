/*
 * The two answers of an OK/Cancel dialog. Only OK confirms, and both list the values in
 * declaration order, so OK is the first button.
 */
package com.ejt.framework.gui;

import java.util.List;

/**
 * The answers of an OK/Cancel question.
 */
public enum DialogButton implements DialogChoice {
    OK("OK"),
    CANCEL("Cancel");

    private final String label;

    DialogButton(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return this == OK;
    }

    @Override
    public List<DialogButton> getChoices() {
        return List.of(values());
    }
}
