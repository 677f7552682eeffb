package com.install4j.config.merge;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.settings.ProjectConfig;

/**
 * A project whose files, launchers, installer applications or styles are merged into the
 * project that lists it.
 */
public class MergedProjectConfig extends ProjectConfig {

    public MergedProjectConfig(ArchiveSource archiveSource) {
        super(archiveSource);
    }
}
