package com.ejt.framework.gui;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Window;
import java.io.File;

/**
 * Opens file and directory choosers at a start location and returns the choice.
 */
public class FileDialogs {

    private FileDialogs() {
    }

    /**
     * Lets the user choose a file to create, see
     * {@link SwingHelper#chooseFileToCreate(java.awt.Component, File, String, String[], String, File, String, boolean)}.
     * Returns null if the chooser was cancelled.
     */
    public static File showCreateDialog(Window parent, File startFile, String title, String[] extensions, String description,
                                        File selectedFile, String approveText, boolean confirmOverwrite) {
        return SwingHelper.chooseFileToCreate(parent, startFile, title, extensions, description, selectedFile, approveText, confirmOverwrite);
    }

    /**
     * Lets the user choose a file with the given chooser, which starts in the directory of the
     * start file and shows only files with the extensions, if there are any. The selected file is
     * preselected if given. Returns null if the chooser was cancelled.
     */
    public static File showFileDialog(Window parent, File startFile, String title, String[] extensions, String description,
                                      FileChooser chooser, File selectedFile) {
        chooser.parent(parent);
        chooser.currentDirectory(toDirectory(startFile));
        chooser.title(title);
        if (extensions != null && extensions.length > 0) {
            chooser.addFileFilter(new MultiFileFilter(extensions, description == null ? "" : description));
        }
        if (selectedFile != null) {
            chooser.defaultSelectedFile(selectedFile);
        }
        return chooser.select() ? chooser.getSelectedFile() : null;
    }

    /**
     * Lets the user choose a directory with the given chooser, which starts in the directory of
     * the start file. Returns null if the chooser was cancelled.
     */
    public static File showDirectoryDialog(Window parent, File startFile, String title, DirectoryChooser chooser) {
        chooser.parent(parent);
        chooser.currentDirectory(toDirectory(startFile));
        chooser.title(title);
        return chooser.select() ? chooser.getSelectedDirectory() : null;
    }

    private static File toDirectory(File file) {
        return file == null || file.isDirectory() ? file : file.getParentFile();
    }
}
