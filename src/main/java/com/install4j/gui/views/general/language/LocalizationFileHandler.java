package com.install4j.gui.views.general.language;

import com.ejt.framework.gui.SwingHelper;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.FileSelector;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Chooses existing and new custom localization files: property files with the messages of one
 * language, next to the project file.
 */
public class LocalizationFileHandler implements FileSelector {

    private static final String[] PATTERNS = {"properties", "utf8"};
    private static final String DESCRIPTION = "Localization files (*.properties, *.utf8)";

    private final ProjectFrame frame;

    public LocalizationFileHandler(ProjectFrame frame) {
        this.frame = frame;
    }

    @Override
    public File selectFile(ActionEvent event) {
        return SwingHelper.chooseFile(frame, frame.getProjectFile(), "Choose Custom Localization File", PATTERNS, DESCRIPTION);
    }

    /**
     * Lets the user choose a new file, which the editor writes once its text is confirmed. Returns
     * null if the chooser was cancelled.
     */
    @Override
    public File createFile(ActionEvent event) {
        return SwingHelper.chooseFileToCreate(frame, frame.getProjectFile(), "Create Custom Localization File", PATTERNS, DESCRIPTION, null, "Create", false);
    }
}
