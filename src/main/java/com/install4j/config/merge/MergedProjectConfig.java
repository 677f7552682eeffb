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

    /**
     * Whether the installer applications of the project are merged.
     */
    public boolean isMergeApplications() {
        return isMergeInstallerApplications();
    }

    /**
     * Whether the project takes part in the build.
     */
    public boolean isIncluded() {
        return isEnabled();
    }
}
