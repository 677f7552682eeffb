package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * Icons of the framework, loaded from the images directory next to this class.
 */
public class FrameworkIcons {
    /**
     * Resolves image names to the images directory of this package.
     */
    public static final ResourceImageIcon.UrlResolver RESOLVER = name -> FrameworkIcons.class.getResource("images/" + name);

    private FrameworkIcons() {
    }

    /**
     * Returns null if there is no image with the name.
     */
    public static Icon getIcon(String name) {
        return ResourceImageIcon.create(name, RESOLVER);
    }
}
