package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Lets the user select a program group on Windows.
 */
public class ProgramGroupComponent extends AbstractFormComponent implements FormEnvironmentContainer, SystemLoaded {
    private String variableName = "";
    private String initialProgramGroup = "";
    private boolean allUsers;
    private boolean showWarningIfExists;
    private boolean fillVertical;

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialProgramGroup() {
        return initialProgramGroup;
    }

    public void setInitialProgramGroup(String initialProgramGroup) {
        this.initialProgramGroup = initialProgramGroup;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
    }

    /**
     * Returns whether the component fills the remaining vertical space of a form that does not
     * scroll.
     */
    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
