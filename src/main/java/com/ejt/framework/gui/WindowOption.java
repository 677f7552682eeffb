package com.ejt.framework.gui;

import java.util.List;

/**
 * The answers when a project can be opened in the current or in a new window.
 */
public enum WindowOption implements DialogChoice {
    THIS_WINDOW("This Window"),
    NEW_WINDOW("New Window"),
    CANCEL("Cancel");

    private final String label;

    WindowOption(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return this != CANCEL;
    }

    @Override
    public List<WindowOption> getChoices() {
        return List.of(values());
    }
}
