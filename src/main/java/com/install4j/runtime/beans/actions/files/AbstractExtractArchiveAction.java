package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that extract an archive.
 */
public abstract class AbstractExtractArchiveAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File archiveFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    private boolean showProgress;
    private boolean showFileNames;

    public File getArchiveFile() {
        return archiveFile;
    }

    public void setArchiveFile(File archiveFile) {
        this.archiveFile = archiveFile;
    }

    /**
     * Returns the script that decides for each archive entry whether it is extracted.
     */
    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public File getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(File destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    /**
     * Returns whether the action shows its progress in the progress bar of the screen.
     */
    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Returns whether the names of the processed files are shown.
     */
    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }
}
