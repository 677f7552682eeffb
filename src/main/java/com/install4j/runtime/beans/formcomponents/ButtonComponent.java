/*
 * Adds button text and an optional icon file to the inherited action settings.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;

/**
 * A button with an optional leading label.
 */
public class ButtonComponent extends ActionComponent {
    private String buttonText = "";
    /**
     * Null until set, while the text starts empty.
     */
    private ExternalFile buttonIconFile;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }
}
