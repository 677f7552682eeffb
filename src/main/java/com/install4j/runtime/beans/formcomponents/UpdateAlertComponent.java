package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Offers the choice to update a previous installation. Choosing the update sets the installer
 * variable sys.confirmedUpdateInstallation.
 */
public class UpdateAlertComponent extends AbstractFormComponent implements FormEnvironmentContainer, SystemLoaded {
    private boolean updateCheck = true;
    private Selection updateAlertSelection = Selection.UPDATE;
    private ScriptProperty selectionScript;

    /**
     * Returns whether the component looks for a previous installation.
     */
    public boolean isUpdateCheck() {
        return updateCheck;
    }

    public void setUpdateCheck(boolean updateCheck) {
        this.updateCheck = updateCheck;
    }

    /**
     * Returns the choice that is initially selected if a previous installation is found.
     */
    public Selection getUpdateAlertSelection() {
        return updateAlertSelection;
    }

    public void setUpdateAlertSelection(Selection updateAlertSelection) {
        this.updateAlertSelection = updateAlertSelection;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    /**
     * The choices of the update alert.
     */
    public enum Selection {
        UPDATE("Update the existing installation"),
        NEW_DIRECTORY("Install into a different directory");

        private final String description;

        Selection(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
