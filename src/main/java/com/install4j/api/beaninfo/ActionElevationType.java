package com.install4j.api.beaninfo;

/**
 * The default elevation of an action, set by its bean info.
 */
public enum ActionElevationType {
    /** The action runs in the same process as its parent. */
    INHERIT("inherit"),
    /** The action runs in the elevated helper process if there is one. */
    ELEVATE("elevate"),
    /** The action runs in the unelevated process. */
    NONE("none");

    private final String id;

    ActionElevationType(String id) {
        this.id = id;
    }

    /**
     * Returns the id that the matching project elevation type carries.
     */
    public String getId() {
        return id;
    }
}
