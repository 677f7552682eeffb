package com.ejt.framework.gui;

import java.util.List;

/**
 * Answers of three kinds of questions: yes/no, OK/cancel and new window/same window/cancel. The
 * answer passed as the default button selects the kind of dialog; CANCEL as the default gives an
 * OK/Cancel dialog.
 */
public enum DialogOption implements DialogChoice {
    YES("Yes"),
    NO("No"),
    OK("OK"),
    CANCEL("Cancel"),
    NEW_WINDOW("New Window"),
    SAME_WINDOW("Same Window");

    private final String label;

    DialogOption(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return this != NO && this != CANCEL;
    }

    @Override
    public List<DialogOption> getChoices() {
        switch (this) {
            case YES:
            case NO:
                return List.of(YES, NO);
            case NEW_WINDOW:
            case SAME_WINDOW:
                return List.of(NEW_WINDOW, SAME_WINDOW, CANCEL);
            default:
                return List.of(OK, CANCEL);
        }
    }
}
