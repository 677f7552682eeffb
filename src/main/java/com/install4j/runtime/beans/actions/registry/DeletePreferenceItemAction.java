package com.install4j.runtime.beans.actions.registry;

/**
 * Deletes a package node or a key from the Java preference store.
 */
public class DeletePreferenceItemAction extends PreferencesAction {
    private String key = "";
    private DeleteType preferenceDeleteType = DeleteType.USER;
    private boolean onlyIfEmpty;

    /**
     * Returns the key to delete, or an empty string to delete the package node.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public DeleteType getPreferenceDeleteType() {
        return preferenceDeleteType;
    }

    public void setPreferenceDeleteType(DeleteType preferenceDeleteType) {
        this.preferenceDeleteType = preferenceDeleteType;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }

    /**
     * The preference roots in which the item is deleted.
     */
    public enum DeleteType {
        USER("Current user"),
        SYSTEM("All users"),
        BOTH("Current user and all users");

        private final String description;

        DeleteType(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
