package com.install4j.runtime.beans.actions.net;

/**
 * Base class of the actions that download a URL.
 */
public abstract class DownloadAction extends AbstractHttpRequestAction {
    private boolean showError = true;

    /**
     * Returns whether a default error message is shown if the download fails.
     */
    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
