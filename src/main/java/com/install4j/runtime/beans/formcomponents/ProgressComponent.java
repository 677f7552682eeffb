package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Shows the progress bar and the status messages of the actions of a screen.
 */
public class ProgressComponent extends AbstractFormComponent implements FormEnvironmentContainer, SystemLoaded {
    private String initialStatusMessage = "";

    /**
     * Returns the status message that is shown before the first action runs.
     */
    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }
}
