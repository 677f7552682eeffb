package com.install4j.runtime.beans.actions.files;

/**
 * Base class of file actions that can descend into directories.
 */
public abstract class AbstractRecursiveFileAction extends AbstractFileAction {
    private boolean recursive;
    private boolean showProgress;
    private boolean showFileNames;

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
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
