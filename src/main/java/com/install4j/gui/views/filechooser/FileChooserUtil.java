/*
 * Wraps the SwingHelper file dialogs so that each choice starts in the directory held by the
 * ProjectFrame's project file. The parent directory of each chosen file is stored back there.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.SwingHelper;
import com.install4j.gui.ProjectFrame;

import java.awt.Component;
import java.io.File;

public class FileChooserUtil {
    private FileChooserUtil() {
    }

    public static File chooseFile(Component parent, ProjectFrame guiContext, String title, String[] patterns, String description) {
        File chosenFile = SwingHelper.chooseFile(parent, guiContext.getProjectFile(), title, patterns, description);
        // The start location is updated only when a file was chosen and it has a parent.
        if (chosenFile != null && chosenFile.getParent() != null) {
            guiContext.setProjectFile(chosenFile.getParentFile());
        }
        return chosenFile;
    }

    /**
     * Chooses a file to create and appends the default extension if the chosen name has none.
     */
    public static File chooseNewFile(Component parent, ProjectFrame guiContext, String title, String[] patterns, String description, String defaultExtension) {
        File chosenFile = SwingHelper.chooseFileToCreate(parent, guiContext.getProjectFile(), title, patterns, description, null, "Create", true);
        if (chosenFile != null) {
            if (chosenFile.getParent() != null) {
                guiContext.setProjectFile(chosenFile.getParentFile());
            }
            if (defaultExtension != null) {
                String fileName = chosenFile.getName();
                // Any dot anywhere in the name counts as an extension. With "txt", "setup" becomes
                // "setup.txt", while "a.b" and ".profile" stay as they are.
                if (!fileName.contains(".")) {
                    chosenFile = new File(chosenFile.getParentFile(), fileName + "." + defaultExtension);
                }
            }
        }
        return chosenFile;
    }
}
