package com.install4j.gui.views.fileset.chooser;

import com.install4j.gui.views.files.choosers.ChooserDialog;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.awt.Component;
import java.io.File;

/**
 * Directory chooser of the IDE that chooses installed directories from the distribution tree of
 * the project. The chosen directories are relative to the installation directory.
 */
public class ProjectDirectoryChooser extends DirectoryChooser {

    private final ChooserDialog chooser;
    private final Component parentComponent;

    /**
     * @param includeDefaultChooser whether the dialog also offers the chooser of the file system
     */
    public ProjectDirectoryChooser(ChooserDialog chooser, Component parentComponent, boolean includeDefaultChooser) {
        this.chooser = chooser;
        this.parentComponent = parentComponent;
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSystemChooserOffered(includeDefaultChooser);
        chooser.setDialogTitle("Choose Directory From Distribution Tree");
    }

    @Override
    public boolean select() {
        return chooser.showDialog(parentComponent);
    }

    @Override
    public File getSelectedDirectory() {
        return chooser.getSelectedFile();
    }
}
