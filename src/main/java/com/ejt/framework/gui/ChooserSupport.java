package com.ejt.framework.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Browse buttons and directory choosers, see {@link SwingHelper}.
 */
public class ChooserSupport {

    private ChooserSupport() {
    }

    public static JButton createBrowseButton() {
        return SwingHelper.createBrowseButton();
    }

    /**
     * Puts the field and the browse button in a row.
     */
    public static JPanel createBrowsePanel(JComponent field, JComponent browseButton) {
        return SwingHelper.createFieldWithButton(field, browseButton);
    }

    /**
     * Returns null if the chooser was cancelled.
     */
    public static File chooseDirectory(Component parent, File startFile, String title) {
        return SwingHelper.chooseDirectory(parent, startFile, title);
    }
}
