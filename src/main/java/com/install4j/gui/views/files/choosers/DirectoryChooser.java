package com.install4j.gui.views.files.choosers;

import com.install4j.gui.views.FilesStepView;

import java.awt.Component;
import java.io.File;

/**
 * Chooses installed directories from the distribution tree.
 */
public class DirectoryChooser {

    private final ChooserDialog chooser;

    public DirectoryChooser(FilesStepView view) {
        chooser = new ChooserDialog(view.getGuiContext(), view.getFileSet(), true);
    }

    public ChooserDialog getChooser() {
        return chooser;
    }

    /**
     * Shows the chooser and returns whether a directory was chosen.
     */
    public boolean select(Component parent) {
        return chooser.showDialog(parent);
    }

    public File getSelectedDirectory() {
        return chooser.getSelectedFile();
    }

    public File[] getSelectedDirectories() {
        return chooser.getSelectedFiles();
    }
}
