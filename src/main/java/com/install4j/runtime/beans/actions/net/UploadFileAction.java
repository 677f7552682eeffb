package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Uploads a file with a POST request.
 */
public class UploadFileAction extends AbstractHttpRequestAction {
    private File file;
    private boolean retryIfInterrupted = true;
    private boolean showProgress;
    private boolean showFileName;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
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
}
