package com.install4j.runtime.beans.actions.files;

/**
 * The trustee to which Windows access rights are granted.
 */
public enum WindowsGroup {
    EVERYONE("Everyone"),
    USERS("Users"),
    ADMINISTRATORS("Administrators"),
    SID_OR_ACCOUNT_NAME("SID or account name");

    private final String description;

    WindowsGroup(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
