package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

/**
 * A path that is left out, relative to the directory or tree that it is excluded from.
 */
public class ExclusionConfig extends FileEntry {
    public static final String EXCLUSION_TYPE = "exclude";

    public ExclusionConfig(ArchiveSource root) {
        super(root, EXCLUSION_TYPE);
    }

    public String getExcludedPath(boolean resolve) {
        return getPath(resolve);
    }

    public void setExcludedPath(String excludedPath) {
        setPath(excludedPath);
    }
}
