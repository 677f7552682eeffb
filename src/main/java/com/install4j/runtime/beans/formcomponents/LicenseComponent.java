package com.install4j.runtime.beans.formcomponents;

/**
 * Displays a license agreement with the choice to accept or decline it.
 */
public class LicenseComponent extends HtmlDisplayFormComponent {
    private boolean acceptInitiallySelected;
    private boolean readAllRequired;

    /**
     * Returns whether the accept choice is initially selected.
     */
    public boolean isAcceptInitiallySelected() {
        return acceptInitiallySelected;
    }

    public void setAcceptInitiallySelected(boolean acceptInitiallySelected) {
        this.acceptInitiallySelected = acceptInitiallySelected;
    }

    /**
     * Returns whether the user has to scroll to the end of the text before accepting.
     */
    public boolean isReadAllRequired() {
        return readAllRequired;
    }

    public void setReadAllRequired(boolean readAllRequired) {
        this.readAllRequired = readAllRequired;
    }
}
