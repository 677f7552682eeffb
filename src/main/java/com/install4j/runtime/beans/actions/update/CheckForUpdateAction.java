package com.install4j.runtime.beans.actions.update;

import com.install4j.runtime.beans.actions.net.DownloadAction;

/**
 * Downloads the update descriptor and saves it to an installer variable.
 */
public class CheckForUpdateAction extends DownloadAction {
    private String variable = "";

    /**
     * Returns the name of the installer variable that receives the UpdateDescriptor.
     */
    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}
