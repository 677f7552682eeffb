/*
 * Stores the settings common to actions that work on a list of files and directories: the files,
 * the root that resolves relative ones, and two filter scripts. Values are only held and returned
 * here; nothing is validated or resolved.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that work on a list of files and directories.
 */
public abstract class AbstractFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    /**
     * Starts as an empty array, so a default action has no files to process; the getter returns
     * the stored array itself, so a caller that changes its elements changes this action.
     */
    private File[] files = new File[0];
    /**
     * Defaults to INSTALLATION_DIRECTORY, so relative files resolve against the installation
     * directory unless ARCHIVE is set.
     */
    private ArchiveFileOperationRoot filesRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    /**
     * Both filter scripts stay null until set.
     */
    private ScriptProperty fileFilter;
    private ScriptProperty directoryFilter;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    /**
     * Returns the directory against which relative files are resolved.
     */
    public ArchiveFileOperationRoot getFilesRoot() {
        return filesRoot;
    }

    public void setFilesRoot(ArchiveFileOperationRoot filesRoot) {
        this.filesRoot = filesRoot;
    }

    public ScriptProperty getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(ScriptProperty fileFilter) {
        this.fileFilter = fileFilter;
    }

    public ScriptProperty getDirectoryFilter() {
        return directoryFilter;
    }

    public void setDirectoryFilter(ScriptProperty directoryFilter) {
        this.directoryFilter = directoryFilter;
    }
}
