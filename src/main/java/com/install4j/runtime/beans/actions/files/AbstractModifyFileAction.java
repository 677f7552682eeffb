package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that modify text files.
 */
public abstract class AbstractModifyFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File[] files = new File[0];
    private boolean failIfNoReplacement;
    private boolean escapeForPropertyFile;
    private String encoding = "";
    private boolean logReplacement = true;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public boolean isFailIfNoReplacement() {
        return failIfNoReplacement;
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }

    public boolean isEscapeForPropertyFile() {
        return escapeForPropertyFile;
    }

    public void setEscapeForPropertyFile(boolean escapeForPropertyFile) {
        this.escapeForPropertyFile = escapeForPropertyFile;
    }

    /**
     * Returns the encoding of the files, or an empty string for the default encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns whether replacement texts are written to the log file.
     */
    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
