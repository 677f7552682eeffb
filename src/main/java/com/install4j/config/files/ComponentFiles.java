package com.install4j.config.files;

import java.util.List;

/**
 * The files of an installation component: all files, or the listed paths.
 */
public interface ComponentFiles {

    boolean isAllIncluded();

    List<FileEntry> getEntries();
}
