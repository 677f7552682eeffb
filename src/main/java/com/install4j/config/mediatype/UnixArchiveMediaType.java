/*
 * Concrete Unix media type built by a TarGzInstaller. It adds no settings of its own, sets its
 * display name in initDefaults, reports "unix" as its platform and, through ArchiveMediaType,
 * starts with all downloadable components included.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.unixscript.TarGzInstaller;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;

public class UnixArchiveMediaType extends ArchiveMediaType {
  public static final String UNIX_ARCHIVE_TAG = "unixArchive";
  private static final String DISPLAY_NAME = "Unix Archive";

  public UnixArchiveMediaType(ArchiveSource parentSource) {
    super(parentSource, UNIX_ARCHIVE_TAG);
  }

  @Override
  public void initDefaults() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "unix";
  }

  @Override
  public JreSettingsBase createFileSet() {
    return new IncludedJreSettings(getProject());
  }

  @Override
  public InstallerMediaBuilder createBuilder(BuildContext context) {
    return new TarGzInstaller(this, context);
  }
}
