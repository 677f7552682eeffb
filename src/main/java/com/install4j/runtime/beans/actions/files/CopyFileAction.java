package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;

import java.io.File;

/**
 * Copies files and directories.
 */
public class CopyFileAction extends AbstractRecursiveFileAction {
    private File destinationFile;
    private ArchiveFileOperationRoot destinationRoot = ArchiveFileOperationRoot.INSTALLATION_DIRECTORY;
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    private String mode = "644";
    private String directoryMode = "755";
    private boolean shared;
    private boolean delay;
    private boolean triggerReboot;

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File destinationFile) {
        this.destinationFile = destinationFile;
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

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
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
    public String getDirectoryMode() {
        return directoryMode;
    }

    public void setDirectoryMode(String directoryMode) {
        this.directoryMode = directoryMode;
    }

    /**
     * Returns whether created files are registered as shared files.
     */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Returns whether an operation on a file that cannot be replaced is delayed until the next
     * reboot.
     */
    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    /**
     * Returns whether the user is asked to reboot at the end if an operation was delayed.
     */
    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }
}
