/*
 * Windows archive media type that fixes the platform key to "windows", gets its JRE file set from
 * IncludedJreSettings, defaults to a 32-bit JRE and builds through WindowsInstallerBuilder, which
 * receives this config and the build context.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.windows.WindowsInstallerBuilder;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;

public class WindowsArchiveConfig extends ArchiveMediaType {

    public static final String WINDOWS_ARCHIVE_ID = "windowsArchive";
    private static final String DISPLAY_NAME = "Windows Archive";

    public WindowsArchiveConfig(ArchiveSource project) {
        super(project, WINDOWS_ARCHIVE_ID);
    }

    @Override
    public void initDefaults() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public String getPlatformKey() {
        return "windows";
    }

    @Override
    public String getPlatform() {
        // Returns the platform key itself, so the two values cannot drift apart.
        return getPlatformKey();
    }

    @Override
    public JreSettingsBase createFileSet() {
        return new IncludedJreSettings(getProject());
    }

    @Override
    public boolean isEnabled() {
        // Returns false whatever the other settings of this class hold.
        return false;
    }

    @Override
    public InstallerMediaBuilder createBuilder(BuildContext buildContext) {
        return new WindowsInstallerBuilder(this, buildContext);
    }

    @Override
    protected JreBitType getDefaultJreBitType() {
        return JreBitType.ONLY_32;
    }
}
