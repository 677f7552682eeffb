package com.ejt.framework.gui;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Browse buttons and choosers that remember their last directory under an ID, see
 * {@link SwingHelper}.
 */
public class ChooserUtil {
    private static final Map<String, File> lastDirectories = new HashMap<>();

    private ChooserUtil() {
    }

    public static JButton createBrowseButton() {
        return SwingHelper.createBrowseButton();
    }

    /**
     * Puts the field and the browse button in a row.
     */
    public static JPanel createFieldWithButton(JComponent field, JComponent browseButton) {
        return SwingHelper.createFieldWithButton(field, browseButton);
    }

    /**
     * Lets the user choose a directory, starting in the given one or, without one, in the last
     * directory chosen under the ID. The ID may be null. Returns null if the chooser was cancelled.
     */
    public static File chooseDirectory(Component parent, String id, String title, File startDirectory) {
        File directory = SwingHelper.chooseDirectory(parent, startDirectory != null ? startDirectory : getLastDirectory(id), title);
        remember(id, directory);
        return directory;
    }

    /**
     * Lets the user choose an existing file, starting in the given directory or, without one, in
     * the last directory chosen under the ID, with the selected file preselected if given. Returns
     * null if the chooser was cancelled.
     */
    public static File chooseFile(Component parent, String id, String title, String[] patterns, String description, File startDirectory, File selectedFile) {
        File start = selectedFile != null ? selectedFile : startDirectory != null ? startDirectory : getLastDirectory(id);
        File file = SwingHelper.chooseFile(parent, start, title, patterns, description);
        remember(id, file == null ? null : file.getParentFile());
        return file;
    }

    private static synchronized File getLastDirectory(String id) {
        return id == null ? null : lastDirectories.get(id);
    }

    private static synchronized void remember(String id, File directory) {
        if (id != null && directory != null) {
            lastDirectories.put(id, directory);
        }
    }
}
