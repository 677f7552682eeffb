package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * An icon loaded from an image resource.
 */
public interface ResourceIcon extends Icon {

    /**
     * Returns the path of the image relative to the image directory it was loaded from.
     */
    String getResourcePath();
}
