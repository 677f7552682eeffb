package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem;

/**
 * An installation root besides the installation directory. Its name is the directory on the
 * target machine, usually an installer variable.
 */
public class RootConfig extends ConfigItem {
    public static final String ROOT_TYPE = "root";

    public RootConfig(ArchiveSource root) {
        super(root, ROOT_TYPE);
    }
}
