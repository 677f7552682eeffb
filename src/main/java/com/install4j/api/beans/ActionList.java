package com.install4j.api.beans;

import java.io.Serializable;

/**
 * A property value that refers to a list of actions in the project. The actions themselves are
 * kept in the project under the id of the list.
 */
public class ActionList implements Serializable {

    private String id;
    private boolean breakOnError = true;

    /**
     * Returns the id of the action list in the project, or null if no actions were added yet.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns whether the remaining actions are skipped after an action fails.
     */
    public boolean isBreakOnError() {
        return breakOnError;
    }

    public void setBreakOnError(boolean breakOnError) {
        this.breakOnError = breakOnError;
    }
}
