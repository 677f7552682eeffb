package com.install4j.runtime.beans.formcomponents;

/**
 * Base class of form components with an optional leading label and a help text.
 */
public abstract class LeadingLabelComponent extends AbstractLabelWithIconComponent {
    private String helpText = "";
    private boolean requestFocus;

    /**
     * Returns the text of the tool tip of the help icon beside the component. An empty text shows
     * no help icon.
     */
    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * Returns whether the component takes the focus when the form is activated.
     */
    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }
}
