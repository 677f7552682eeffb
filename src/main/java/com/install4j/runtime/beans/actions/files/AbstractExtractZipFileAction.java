package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that extract a ZIP file.
 */
public abstract class AbstractExtractZipFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File zipFile;
    private ScriptProperty fileFilter;
    private File destinationDirectory;
    private String mode = "644";
    private String dirMode = "755";
    private boolean showProgress;
    private boolean showFileNames;
    private String fileNameEncoding = "";
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Returns the script that decides for each ZIP entry whether it is extracted.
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
     * Returns the Unix access mode of created files as an octal string.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns the Unix access mode of created directories as an octal string.
     */
    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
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

    /**
     * Returns the encoding of entry names, or an empty string for UTF-8.
     */
    public String getFileNameEncoding() {
        return fileNameEncoding;
    }

    public void setFileNameEncoding(String fileNameEncoding) {
        this.fileNameEncoding = fileNameEncoding;
    }

    /**
     * Returns the directory against which a relative destination is resolved.
     */
    public ArchiveFileOperationRoot getDestinationRoot() {
        return destinationRoot;
    }

    public void setDestinationRoot(ArchiveFileOperationRoot destinationRoot) {
        this.destinationRoot = destinationRoot;
    }
}
