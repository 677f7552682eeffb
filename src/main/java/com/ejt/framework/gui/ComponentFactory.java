package com.ejt.framework.gui;

import javax.swing.JButton;

/**
 * Creates common components.
 */
public class ComponentFactory {

    private ComponentFactory() {
    }

    /**
     * Creates the small "..." button that opens a chooser.
     */
    public static JButton createBrowseButton() {
        return SwingHelper.createBrowseButton();
    }
}
