/*
 * macOS folder archive media type that keeps MacArchiveConfig's archive type, volume name and
 * top-level files unchanged. It only sets its display name and builds through MacJreBundleTask.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.MacJreBundleTask;

public class FolderArchiveConfig extends MacArchiveConfig {

    public static final String ARCHIVE_ID = "macosFolderArchive";
    private static final String DISPLAY_NAME = "macOS Folder Archive";

    public FolderArchiveConfig(ArchiveSource project) {
        super(project, ARCHIVE_ID);
    }

    @Override
    public void initDefaults() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new MacJreBundleTask(this, buildContext);
    }
}
