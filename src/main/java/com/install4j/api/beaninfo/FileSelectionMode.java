package com.install4j.api.beaninfo;

import javax.swing.JFileChooser;

/**
 * What a file chooser of a file property lets the user select.
 */
public enum FileSelectionMode {
    FILES_ONLY(JFileChooser.FILES_ONLY),
    DIRECTORIES_ONLY(JFileChooser.DIRECTORIES_ONLY),
    FILES_AND_DIRECTORIES(JFileChooser.FILES_AND_DIRECTORIES);

    private final int jFileChooserMode;

    FileSelectionMode(int jFileChooserMode) {
        this.jFileChooserMode = jFileChooserMode;
    }

    /**
     * Returns the matching JFileChooser file selection mode.
     */
    public int getJFileChooserMode() {
        return jFileChooserMode;
    }
}
