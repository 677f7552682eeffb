/*
 * Adapts the archive build of ArchiveMediaBuilder to Windows by overriding its hooks: a ZIP writer
 * for the output, launcher creation, content writing, the file name, platform folder, bitness and
 * path separators. Each launcher is built by WindowsLauncherUtil.buildLauncher, which compiles the
 * executable, signs it and adds it with its VM options file to the installation files. The
 * platform folder and the bitness both come from the media's JRE bit type, so 64-bit-only media
 * gives "windows-x64" and BITS_64.
 */
package com.install4j.windows;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.a.zip.ZipBuilder;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.build.ArchiveMediaBuilder;
import com.install4j.build.BuildContext;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.WindowsPlatform;
import com.install4j.runtime.installer.config.Bitness;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Builds the Windows archive: a ZIP file with the installation directory, its launcher
 * executables and the bundled JRE.
 */
public class WindowsInstallerBuilder extends ArchiveMediaBuilder {

    public WindowsInstallerBuilder(WindowsArchiveConfig config, BuildContext context) {
        // The backslash agrees with the separator that getPathSeparator returns.
        super(config, context, '\\');
    }

    @Override
    protected AbstractArchiveWriter createWriter(OutputStream out, ProgressRange progressRange) throws IOException {
        return new ZipBuilder(out, getCompressionLevel(), getContext(), getProgress(), progressRange);
    }

    @Override
    protected void createLauncherEntry(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        // The archive config serves as the media type, from which the build context decides
        // whether the launcher targets Java 9 or later.
        WindowsLauncherUtil.buildLauncher(launcher, progressRange, this, getConfig(), generatedVmOptionsFiles);
    }

    /**
     * Adds the images of the launchers. The launcher executables are installation files and go
     * into the archive with them.
     */
    @Override
    protected void writeContent() throws ExeException, IOException, InterruptedException {
        addAllLauncherImages();
    }

    @Override
    protected String getAlternateName() {
        // A media file pattern of "myapp_1_0" gives "myapp_1_0.zip".
        return getMediaFilePattern() + ".zip";
    }

    @Override
    public String getTypeName() {
        return WindowsLauncherUtil.folderName(getArchiveMediaType().getJreBitType());
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new WindowsPlatform(this);
    }

    @Override
    protected Bitness getBitness() {
        // Bit types other than 32-bit-only and 64-bit-only give UNDEFINED.
        return WindowsLauncherUtil.bitnessOf(getArchiveMediaType().getJreBitType());
    }

    @Override
    public String getPathSeparator() {
        return "\\";
    }

    @Override
    public String getPathListSeparator() {
        return ";";
    }
}
