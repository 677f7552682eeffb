package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveSink;
import com.install4j.config.mediatype.MediaType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for builders of Unix archives and packages: a subclass supplies the package writer and
 * the file name, adds its default files and, once the content is written, its scripts.
 */
public abstract class BaseInstallerBuilder extends ArchiveMediaBuilder {

    protected BaseInstallerBuilder(MediaType config, BuildContext context, char separator) {
        super(config, context, separator);
    }

    /**
     * Creates the writer of the package that is written to the given stream.
     */
    protected abstract AbstractArchiveWriter createPackageWriter(OutputStream out, ProgressRange progressRange) throws IOException, ExeException;

    /**
     * Returns the file name of the package, e.g. the base name plus ".tar.gz".
     */
    protected abstract String getArchiveName();

    /**
     * Adds the launchers and the other files of the installation that are not in the file sets.
     */
    protected abstract void addDefaultFiles() throws ExeException, IOException, InterruptedException;

    /**
     * Hands the install and uninstall scripts to the writer after the content is written. This
     * base has no scripts and goes on with the steps that follow the content.
     */
    protected void appendScripts() throws IOException, ExeException, InterruptedException {
        super.afterContentWritten();
    }

    /**
     * Returns true for system packages, whose archive lists every parent directory of the
     * installation directory with mode 0755.
     */
    protected boolean isPackaged() {
        return false;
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
    protected boolean getLauncherDir() {
        return shouldFailLargeTar();
    }

    protected ArchiveSink getWriter() {
        return getArchive();
    }

    /**
     * Adds the images of all launchers to the installation.
     */
    protected void prepareBuild() throws IOException, InterruptedException {
        addAllLauncherImages();
    }

    @Override
    protected final AbstractArchiveWriter createWriter(OutputStream out, ProgressRange progressRange) throws IOException, ExeException {
        return createPackageWriter(out, progressRange);
    }

    @Override
    protected final void writeContent() throws ExeException, IOException, InterruptedException {
        addDefaultFiles();
    }

    @Override
    protected final void afterContentWritten() throws IOException, ExeException, InterruptedException {
        appendScripts();
    }

    @Override
    protected boolean usesExecutablePermissions() {
        return isPackaged();
    }

    @Override
    protected String getAlternateName() {
        return getArchiveName();
    }
}
