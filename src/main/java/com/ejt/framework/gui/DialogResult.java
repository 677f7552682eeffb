package com.ejt.framework.gui;

import java.util.List;

/**
 * The answers of a yes/no question that can also be cancelled.
 */
public enum DialogResult implements DialogChoice {
    YES("Yes"),
    NO("No"),
    CANCEL("Cancel");

    private final String label;

    DialogResult(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return this == YES;
    }

    @Override
    public List<DialogResult> getChoices() {
        return List.of(values());
    }
}
