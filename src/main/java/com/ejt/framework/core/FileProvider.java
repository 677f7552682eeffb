package com.ejt.framework.core;

import java.io.File;

/**
 * Something that stands for a file, for example a node of a file tree.
 */
public interface FileProvider {
    /**
     * Returns the file, or null if there is none.
     */
    File getFile();
}
