package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveSink;
import com.install4j.build.io.JreSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Base for builders that write the installation into an archive or disk image whose layout the
 * subclass decides: the writer, the directory of the installation in the archive, the place of
 * the JRE and the launchers.
 */
public abstract class AbstractBuilder extends ArchiveMediaBuilder {

    protected AbstractBuilder(MediaType config, BuildContext context, char separator) {
        super(config, context, separator);
    }

    /**
     * Creates the writer of the archive that is written to the given stream.
     */
    protected abstract AbstractArchiveWriter createArchive(OutputStream out, ProgressRange progressRange) throws IOException, ExeException;

    /**
     * Adds the files of the medium that are not in the file sets.
     */
    protected abstract void resolveLocalization() throws ExeException, IOException, InterruptedException;

    /**
     * Runs after the content is written and before the archive is finished, so it can still add
     * entries.
     */
    protected void resolveMediaFilePattern() throws IOException, ExeException, InterruptedException {
        super.afterContentWritten();
    }

    /**
     * Creates a launcher. This base adds the launcher file to the installation under its
     * executable path.
     */
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        File launcherFile = findLauncherFile(launcher);
        if (launcherFile != null) {
            getFileTree().addEntry(JreSettings.getExecutablePath(launcher, this), launcherFile, true);
        }
    }

    /**
     * Returns the directory in the archive that the installation goes to, ending with a
     * separator.
     */
    protected String getOutputDirectory() {
        return super.getArchiveBaseName();
    }

    protected String getArchiveRoot() {
        return getArchiveBaseName();
    }

    /**
     * Returns the directory in the archive that the bundled JRE goes to.
     */
    protected String getJreBundlePath() {
        return getJreBundlePrefix();
    }

    protected String getJreBundlePrefix() {
        return super.getJreEntryName();
    }

    /**
     * Returns the entry name of a path in the installation directory.
     */
    protected String toArchivePath(String path) {
        return resolveEntryName(path);
    }

    protected ArchiveSink getArchiveSink() {
        return getArchive();
    }

    protected File getLauncherFile(LauncherConfig launcher) throws IOException, ExeException {
        return findLauncherFile(launcher);
    }

    /**
     * Adds the images of all launchers.
     */
    protected void addCommonEntries() throws IOException, InterruptedException {
        addAllLauncherImages();
    }

    protected MediaType getMediaType() {
        return getConfig();
    }

    /**
     * Returns the media file name without an extension.
     */
    protected String getBaseName() {
        return getMediaFilePattern();
    }

    /**
     * Returns true if files that do not fit the tar header fields fail the build instead of being
     * written with POSIX extensions.
     */
    protected boolean isStreamMode() {
        return shouldFailLargeTar();
    }

    @Override
    protected final AbstractArchiveWriter createWriter(OutputStream out, ProgressRange progressRange) throws IOException, ExeException {
        return createArchive(out, progressRange);
    }

    @Override
    protected final void writeContent() throws ExeException, IOException, InterruptedException {
        resolveLocalization();
    }

    @Override
    protected final void afterContentWritten() throws IOException, ExeException, InterruptedException {
        resolveMediaFilePattern();
    }

    @Override
    protected void createLauncherEntry(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        compileLauncher(launcher, progressRange, generatedVmOptionsFiles, localizedBundles);
    }

    @Override
    protected final String getArchiveBaseName() {
        return getOutputDirectory();
    }

    @Override
    protected final String getJreEntryName() {
        return getJreBundlePath();
    }
}
