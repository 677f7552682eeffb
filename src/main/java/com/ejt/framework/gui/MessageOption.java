/*
 * The two answers of a yes/no question, each with its button label; only YES counts as confirmed.
 */
package com.ejt.framework.gui;

import java.util.List;

/**
 * The answers of a yes/no question.
 */
public enum MessageOption implements DialogChoice {
    YES("Yes"),
    NO("No");

    private final String label;

    MessageOption(String label) {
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

    public boolean isYes() {
        return this == YES;
    }

    @Override
    public List<MessageOption> getChoices() {
        // Lists YES then NO in declaration order, as an unmodifiable list.
        return List.of(values());
    }
}
