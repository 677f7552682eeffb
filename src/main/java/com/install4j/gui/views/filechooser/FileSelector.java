/*
 * Picks an existing file or a file to create for an action event.
 */
package com.install4j.gui.views.filechooser;

import java.awt.event.ActionEvent;
import java.io.File;

public interface FileSelector {
    File selectFile(ActionEvent event);

    File createFile(ActionEvent event);
}
