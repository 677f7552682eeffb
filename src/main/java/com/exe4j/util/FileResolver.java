package com.exe4j.util;

import com.exe4j.config.BaseDirectoryProvider;

import java.io.File;

/**
 * Resolves a project path as PathResolver does.
 */
public class FileResolver {
    private FileResolver() {
    }

    /**
     * Returns the file for the path, taken against the provider's base directory if it is relative.
     */
    public static File resolve(String path, BaseDirectoryProvider baseDirectoryProvider) {
        return PathResolver.resolve(path, baseDirectoryProvider);
    }
}
