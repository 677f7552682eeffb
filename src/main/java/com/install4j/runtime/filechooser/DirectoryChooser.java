package com.install4j.runtime.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a directory in the file system. The chooser is set up with the chained
 * methods and shown by {@link #select()}.
 */
public class DirectoryChooser {
    private Component parent;
    private File currentDirectory;
    private String title;
    private File selectedDirectory;

    public DirectoryChooser() {
    }

    public static DirectoryChooser create() {
        return new DirectoryChooser();
    }

    public DirectoryChooser parent(Component parent) {
        this.parent = parent;
        return this;
    }

    public DirectoryChooser currentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
        return this;
    }

    public DirectoryChooser title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Shows the chooser. Returns true if the user approved a directory.
     */
    public boolean select() {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return false;
        }
        selectedDirectory = chooser.getSelectedFile();
        return true;
    }

    /**
     * Returns the chosen directory, or null before a successful {@link #select()}.
     */
    public File getSelectedDirectory() {
        return selectedDirectory;
    }
}
