/*
 * Builds the archive-based macOS media. The configured archive type decides the writer: TGZ gets a
 * gzip-compressed tar, and any other type gets an HFS disk image that is signed with the macOS
 * signing source. The first GUI launcher copies the launcher bundle resources into a hidden
 * ".install4j" directory. After that, resolveLocalization adds the top-level bundle files, the
 * install4j file and the macOS libraries. JRE archives are filtered so that AppleDouble entries
 * never reach the media.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.exe4j.config.LauncherType;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.image.compression.Compression;
import com.install4j.hfs.HfsVolumeWriter;
import com.install4j.a.tar.TarBuilder;
import com.install4j.build.AbstractBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.io.InstallFilePolicy;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.config.InstallerSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.ArchiveType;
import com.install4j.config.platform.macos.MacArchiveConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractMacosBuilder extends AbstractBuilder {
  /**
   * Shared across prepareLauncher calls so the bundle resources are copied once per builder
   * instance, however many GUI launchers there are.
   */
  private boolean installMarkerWritten;

  public AbstractMacosBuilder(MediaType config, BuildContext context) {
    super(config, context, '/');
    installMarkerWritten = false;
  }

  @Override
  protected AbstractArchiveWriter createArchive(OutputStream out, ProgressRange progressRange) throws IOException, ExeException {
    MacArchiveConfig config = (MacArchiveConfig) getMediaType();
    // Only TGZ goes to the tar writer; every other archive type falls through to the HFS volume
    // writer below.
    if (config.getArchiveType() == ArchiveType.TGZ) {
      GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(out));
      return new TarBuilder(gzipOutputStream, progressRange, getContext(), getProgress(), isStreamMode());
    }
    InstallerSettings installerSettings = getContext().getConfig().getInstallerSettings();
    // A compression level of 0 selects Compression.NONE and any other level selects ZLIB; the
    // applePartitionMap context property defaults to false.
    return new HfsVolumeWriter(new BufferedOutputStream(out), config.getVolumeName(true), MacBundler.parseVolumeId(installerSettings.getVolumeLayout(true), getProgress()), getContext().getBooleanProperty("applePartitionMap", false), getCompressionLevel() == 0 ? Compression.NONE : Compression.ZLIB, progressRange, getContext(), getProgress(), MacBundler.createDmgSigner(getContext().getSigningSource(KeystorePlatform.MACOS, getProgress()), getBaseName(), this));
  }

  @Override
  protected void prepareLauncher(LauncherConfig config) throws IOException {
    if (config.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI) {
      if (!installMarkerWritten) {
        installMarkerWritten = true;
        MacBundleBuilder.copyBundleResources(getRootFile().addDirectory(".install4j"), getContext().getConfig().getInstallerSettings().getLauncherResources(), getBuildDirectory());
      }
    }
  }

  @Override
  protected void resolveLocalization() throws ExeException, IOException, InterruptedException {
    MacBundler.addBundleFiles(((MacArchiveConfig) getMediaType()).getTopLevelFiles(), getProgress(), getArchive(), ((MacArchiveConfig) getMediaType()).getArchiveType());
    // The install4j file is executable. The libraries are readable by all and writable only by
    // the owner.
    addFileEntry(MacBundler.getInstall4jFile(), InstallFilePolicy.EXECUTABLE_PERMISSIONS);
    for (File file : MacBundler.getMacLibraryFiles()) {
      addFileEntry(file, InstallFilePolicy.REGULAR_PERMISSIONS);
    }
  }

  @Override
  protected String getAlternateName() {
    // The base name and the archive type's lower-case name are joined with a dot, so the extension
    // follows the configured archive type.
    return getBaseName() + "." + ((MacArchiveConfig) getMediaType()).getArchiveType().getLowerName();
  }

  @Override
  public String getTypeName() {
    return "macos";
  }

  @Override
  protected TarExtractor.NameMapper createJreFilter(String src, File tmpDir) throws ExeException {
    TarExtractor.NameMapper jreFilter = super.createJreFilter(src, tmpDir);
    // AppleDouble "._" entries are left out
    return name -> {
      // For example, "jre/._libjava.dylib" matches through "/._" and "._README" matches through
      // the prefix, so both map to null; every other name goes to the inherited filter.
      if (name.contains("/._") || name.startsWith("._")) {
        return null;
      } else {
        return jreFilter.check(name);
      }
    };
  }

  @Override
  protected int getFileMode() {
    // 416 is octal 0640: owner read and write, group read, nothing for others.
    return 416;
  }
}
