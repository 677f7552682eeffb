package com.ejt.framework.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Browse buttons and file choosers, see {@link SwingHelper}.
 */
public class FileChooserSupport {

    private FileChooserSupport() {
    }

    public static JButton createBrowseButton() {
        return SwingHelper.createBrowseButton();
    }

    /**
     * Puts the field and the browse button in a row.
     */
    public static JPanel createFieldPanel(JComponent field, JComponent browseButton) {
        return SwingHelper.createFieldWithButton(field, browseButton);
    }

    /**
     * Same as {@link #createFieldPanel(JComponent, JComponent)}.
     */
    public static JPanel combineWithButton(JComponent field, JComponent browseButton) {
        return createFieldPanel(field, browseButton);
    }

    /**
     * Returns null if the chooser was cancelled.
     */
    public static File chooseDirectory(Component parent, File startFile, String title) {
        return SwingHelper.chooseDirectory(parent, startFile, title);
    }

    /**
     * Lets the user choose an existing file; null extensions accept all files. Returns null if the
     * chooser was cancelled.
     */
    public static File chooseFile(Component parent, File startFile, String title, String[] extensions, String description) {
        return SwingHelper.chooseFile(parent, startFile, title, extensions, description);
    }
}
