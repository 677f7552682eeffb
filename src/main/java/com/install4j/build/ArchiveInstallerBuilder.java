package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.exe4j.config.ExeConfig;
import com.install4j.build.io.FileTree;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.runtime.beans.applications.InstallerApplication;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Base for installers that are written as one self-extracting archive: the subclass packs the
 * installer content into the media file.
 */
public abstract class ArchiveInstallerBuilder extends ExeInstallerBuilder {

    protected ArchiveInstallerBuilder(InstallerMediaType config, BuildContext context) {
        super(config, context);
    }

    /**
     * Returns the file name of the media file.
     */
    protected abstract String getArchiveName();

    /**
     * Writes the media file from the installer content and returns it.
     *
     * @param archiveEntryNames the names of the top-level content files that are stored beside
     *                          the archive of the installation files
     */
    protected abstract File buildArchive(ProgressRange progress, FileTree fileTree, Set<String> archiveEntryNames) throws InterruptedException, IOException, ExeException;

    /**
     * Adds files that the installer needs besides the installation files to the root of the
     * installer content.
     */
    protected void addExtraFiles(FileTree fileTree) throws IOException {
        super.prepareRoot(fileTree);
    }

    /**
     * Returns true if the jar files of the installer are packed with Pack200.
     */
    protected boolean createClasspathSpec(boolean signaturesOnly) {
        return super.shouldPackUserJar(signaturesOnly);
    }

    /**
     * Returns the media file name without an extension.
     */
    protected String getBaseName() {
        return getMediaFilePattern();
    }

    protected InstallerMediaType getMediaType() {
        return getInstallerMediaType();
    }

    /**
     * Returns the jar file with the installer runtime.
     */
    protected File getInstallerFile() {
        return getRuntimeJarFile();
    }

    /**
     * Creates the launcher configuration that the installer starts from.
     */
    protected ExeConfig createExeConfig() throws IOException, ExeException {
        return loadWindowsTemplate();
    }

    protected String getMainClassName() {
        return INSTALLER_CLASS_NAME;
    }

    /**
     * Returns the installer application, whose arguments the installer is started with.
     */
    protected InstallerApplication getLaunchSpec() {
        return getInstallerApplication();
    }

    @Override
    protected final File writeContentFile(ProgressRange progress, FileTree tree, Set<String> downloadableComponents) throws InterruptedException, IOException, ExeException {
        return buildArchive(progress, tree, downloadableComponents);
    }

    @Override
    protected final void prepareRoot(FileTree rootFile) throws IOException {
        addExtraFiles(rootFile);
    }

    @Override
    protected final boolean shouldPackUserJar(boolean b) {
        return createClasspathSpec(b);
    }

    @Override
    protected String getAlternateName() {
        return getArchiveName();
    }
}
