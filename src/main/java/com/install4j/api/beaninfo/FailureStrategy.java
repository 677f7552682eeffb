package com.install4j.api.beaninfo;

/**
 * What the installer does when an action fails.
 */
public enum FailureStrategy {
    CONTINUE("Continue on failure"),
    ASK_RETRY_QUIT("Ask user whether to retry or quit on failure"),
    RETURN_TO_SCREEN("Return to the previous screen on failure"),
    QUIT("Quit on failure");

    private final String description;

    FailureStrategy(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
