package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that install files of the distribution tree.
 */
public abstract class AbstractInstallFilesAction extends AbstractInstallAction implements SystemLoaded {
    private ScriptProperty fileFilterScript;
    private ScriptProperty directoryResolverScript;
    private boolean showFileNames;
    private boolean acceptAllCertificates;
    private boolean delay;
    private boolean triggerReboot;

    /**
     * Returns the script that decides for each file whether it is installed.
     */
    public ScriptProperty getFileFilterScript() {
        return fileFilterScript;
    }

    public void setFileFilterScript(ScriptProperty fileFilterScript) {
        this.fileFilterScript = fileFilterScript;
    }

    /**
     * Returns the script that returns the installation directory of each file, or null for its
     * standard directory.
     */
    public ScriptProperty getDirectoryResolverScript() {
        return directoryResolverScript;
    }

    public void setDirectoryResolverScript(ScriptProperty directoryResolverScript) {
        this.directoryResolverScript = directoryResolverScript;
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
     * Returns whether SSL certificates of https URLs are accepted without a check.
     */
    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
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
