/*
 * Extends FileSelector with a chooser type for each selection and a per-event check for whether to
 * offer a chooser menu.
 */
package com.install4j.gui.views.filechooser;

import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.event.ActionEvent;
import java.io.File;

public interface ChooserTypedFileSelector extends FileSelector {
    File selectFile(ActionEvent event, FileSystemChooserType type);

    boolean hasChooserMenu(ActionEvent event);
}
