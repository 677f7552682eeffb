package com.install4j.runtime.beans.formcomponents;

/**
 * A label whose text can span several lines.
 */
public class MultilineLabelComponent extends AbstractLabelComponent {
    private boolean hideIfBlank;

    /**
     * Returns whether the label is hidden when its text resolves to blank.
     */
    public boolean isHideIfBlank() {
        return hideIfBlank;
    }

    public void setHideIfBlank(boolean hideIfBlank) {
        this.hideIfBlank = hideIfBlank;
    }
}
