package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * An icon that knows the path of the image it shows, for example to reference it from generated
 * documents.
 */
public interface IconSource extends Icon {

    /**
     * Returns the path of the image relative to the image directory it was loaded from.
     */
    String getPath();
}
