package com.exe4j.gui.chooser;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

/**
 * Creates the file and directory choosers of a project window, which start in the project's
 * directories.
 */
public interface ChooserFactory {
    FileChooser newFileChooser(boolean multiSelection);

    /**
     * @param includeDefaultChooser true if the chooser also offers the system's own chooser
     */
    DirectoryChooser newDirectoryChooser(boolean includeDefaultChooser);
}
