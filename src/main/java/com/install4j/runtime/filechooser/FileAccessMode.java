package com.install4j.runtime.filechooser;

/**
 * Whether a file chooser picks a file to read or a file to write.
 */
public enum FileAccessMode {
    OPEN,
    SAVE
}
