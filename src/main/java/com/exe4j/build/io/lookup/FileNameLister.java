package com.exe4j.build.io.lookup;

/**
 * Lists the names of files that a build includes, so that a path with a wildcard can be matched
 * against them.
 */
public interface FileNameLister {
    /**
     * Returns the names of the files in the directory whose names start with the prefix and end
     * with the suffix. A null directory path means the top directory.
     */
    String[] listFileNames(String directoryPath, String fileNamePrefix, String fileNameSuffix);
}
