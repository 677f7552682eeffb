package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;

/**
 * Base class of form components whose label can show an icon.
 */
public abstract class AbstractLabelWithIconComponent extends AbstractLabelComponent {
    private ExternalFile labelIconFile;
    private int iconTextGap = 4;

    /**
     * Returns the image file of the label icon, or null for a label without icon.
     */
    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    /**
     * Returns the gap between the icon and the text of the label in pixels.
     */
    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }
}
