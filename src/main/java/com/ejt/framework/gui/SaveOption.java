/*
 * The three answers when unsaved changes are about to be closed; only SAVE counts as confirmed.
 */
package com.ejt.framework.gui;

import java.util.List;

/**
 * The answers when unsaved changes are about to be closed.
 */
public enum SaveOption implements DialogChoice {
    SAVE("Save"),
    DISCARD("Don't Save"),
    CANCEL("Cancel");

    private final String label;

    SaveOption(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return this == SAVE;
    }

    @Override
    public List<SaveOption> getChoices() {
        // Lists SAVE, DISCARD, CANCEL in declaration order.
        return List.of(values());
    }
}
