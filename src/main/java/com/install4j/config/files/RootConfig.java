package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

/**
 * A file set besides the default file set: a top-level node of the distribution tree. Its
 * installation roots name it by its id.
 */
public class RootConfig extends ConfigItem {
    public static final String ROOT_TYPE = "root";

    public RootConfig(ArchiveSource root) {
        super(root, ROOT_TYPE);
    }
}
