package com.install4j.gui.views.fileset.chooser;

import com.install4j.gui.views.files.choosers.ChooserDialog;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Component;
import java.io.File;

/**
 * File chooser of the IDE that chooses installed files from the distribution tree of the
 * project. The chosen files are relative to the installation directory.
 */
public class ProjectFileChooser extends FileChooser {

    private final ChooserDialog chooser;
    private final Component parentComponent;

    public ProjectFileChooser(ChooserDialog chooser, Component parentComponent, boolean multiSelection) {
        this.chooser = chooser;
        this.parentComponent = parentComponent;
        chooser.setMultiSelectionEnabled(multiSelection);
        chooser.setDialogTitle("Choose File From Distribution Tree");
    }

    @Override
    public boolean select() {
        return chooser.showDialog(parentComponent);
    }

    @Override
    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }

    @Override
    public File[] getSelectedFiles() {
        return chooser.getSelectedFiles();
    }
}
