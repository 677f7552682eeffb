package com.install4j.gui.views.files.choosers;

import com.install4j.gui.views.FilesStepView;

import java.awt.Component;
import java.io.File;

/**
 * Chooses installed files from the distribution tree.
 */
public class FileChooser {

    private final ChooserDialog chooser;

    public FileChooser(FilesStepView view) {
        chooser = new ChooserDialog(view.getGuiContext(), view.getFileSet(), false);
    }

    public ChooserDialog getChooser() {
        return chooser;
    }

    /**
     * Shows the chooser and returns whether files were chosen.
     */
    public boolean select(Component parent) {
        return chooser.showDialog(parent);
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }

    public File[] getSelectedFiles() {
        return chooser.getSelectedFiles();
    }
}
