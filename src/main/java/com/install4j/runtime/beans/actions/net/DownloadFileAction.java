/*
 * Extends the inherited download settings with a target file and options for retrying, MD5 checks,
 * progress display and deleting the file on exit. Each option is a field with a getter and a
 * setter and no logic, so setting one option never changes another.
 */
package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Downloads a URL to a file.
 */
public class DownloadFileAction extends DownloadAction {
    /**
     * Null until set, because the class gives no default for where the download goes.
     */
    private File targetFile;
    /**
     * This is the only boolean option here that starts true; checkForMd5Sums, dontAskForRetry,
     * showProgress, showFileName and deleteOnExit all start false.
     */
    private boolean retryIfInterrupted = true;
    private boolean checkForMd5Sums;
    /**
     * Empty by default and not tied to checkForMd5Sums. Turning that flag on leaves this string
     * empty until it is set as well.
     */
    private String md5Url = "";
    private boolean dontAskForRetry;
    private boolean showProgress;
    private boolean showFileName;
    private boolean deleteOnExit;

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isCheckForMd5Sums() {
        return checkForMd5Sums;
    }

    public void setCheckForMd5Sums(boolean checkForMd5Sums) {
        this.checkForMd5Sums = checkForMd5Sums;
    }

    public String getMd5Url() {
        return md5Url;
    }

    public void setMd5Url(String md5Url) {
        this.md5Url = md5Url;
    }

    public boolean isDontAskForRetry() {
        return dontAskForRetry;
    }

    public void setDontAskForRetry(boolean dontAskForRetry) {
        this.dontAskForRetry = dontAskForRetry;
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

    public boolean isShowFileName() {
        return showFileName;
    }

    public void setShowFileName(boolean showFileName) {
        this.showFileName = showFileName;
    }

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }
}
