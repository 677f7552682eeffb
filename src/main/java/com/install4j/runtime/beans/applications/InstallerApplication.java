package com.install4j.runtime.beans.applications;

/**
 * The installer.
 */
public class InstallerApplication extends Application {
    private boolean createStderrLog;
    private boolean suppressProgressDialog;

    /**
     * Returns whether the output on stderr is written to a log file.
     */
    public boolean isCreateStderrLog() {
        return createStderrLog;
    }

    public void setCreateStderrLog(boolean createStderrLog) {
        this.createStderrLog = createStderrLog;
    }

    /**
     * Returns whether the Windows installer shows no progress dialog while it extracts itself.
     */
    public boolean isSuppressProgressDialog() {
        return suppressProgressDialog;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        this.suppressProgressDialog = suppressProgressDialog;
    }
}
