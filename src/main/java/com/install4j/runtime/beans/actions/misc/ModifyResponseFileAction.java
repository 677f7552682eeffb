package com.install4j.runtime.beans.actions.misc;

/**
 * Updates the variables in an existing response file.
 */
public class ModifyResponseFileAction extends AbstractWriteResponseFileAction {
    private boolean addVariables;

    /**
     * Returns whether selected variables that the file does not define yet are added.
     */
    public boolean isAddVariables() {
        return addVariables;
    }

    public void setAddVariables(boolean addVariables) {
        this.addVariables = addVariables;
    }
}
