package com.install4j.build.io;

import com.install4j.build.InstallerMediaBuilder;

/**
 * Tells the files that the build adds to an installation itself, the runtime directory
 * ".install4j" and a bundled JRE, from the files of the project's file sets.
 */
public class InternalFiles {
    private static final String RUNTIME_DIR = ".install4j";

    private InternalFiles() {
    }

    /**
     * Returns true if the path, relative to the installation directory with '/' separators, is
     * one of the build's own files or directories or lies below one of them.
     */
    public static boolean isInternal(String path) {
        return isOrIsBelow(path, RUNTIME_DIR) || isOrIsBelow(path, InstallerMediaBuilder.JRE_DIR_NAME);
    }

    private static boolean isOrIsBelow(String path, String dir) {
        return path.equals(dir) || path.startsWith(dir + "/");
    }
}
