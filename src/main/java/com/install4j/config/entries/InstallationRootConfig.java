package com.install4j.config.entries;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.files.FolderConfig;

/**
 * An installation root that the user adds to a file set in the files step. Its name is the
 * directory, for example an installer variable such as "${installer:sys.userHome}".
 */
public class InstallationRootConfig extends FolderConfig {

    public InstallationRootConfig(ArchiveSource root) {
        super(root);
        setName("${installer:sys.userHome}");
    }
}
