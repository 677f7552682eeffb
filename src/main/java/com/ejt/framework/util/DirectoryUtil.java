package com.ejt.framework.util;

import java.io.File;

/**
 * Directories that file choosers start in.
 */
public class DirectoryUtil {
    /**
     * Returns the home directory of the user.
     */
    public static File getDefaultDirectory() {
        return new File(System.getProperty("user.home"));
    }
}
