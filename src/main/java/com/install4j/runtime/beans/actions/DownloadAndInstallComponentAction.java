package com.install4j.runtime.beans.actions;

/**
 * Downloads and installs one downloadable installation component.
 */
public class DownloadAndInstallComponentAction extends AbstractInstallFilesAction {
    private String componentId = "";
    private boolean showProgress;
    private boolean installInSingleBundle;

    /**
     * Returns the id of the installation component.
     */
    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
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
     * Returns whether files are resolved inside the bundle for single bundle media.
     */
    public boolean isInstallInSingleBundle() {
        return installInSingleBundle;
    }

    public void setInstallInSingleBundle(boolean installInSingleBundle) {
        this.installInSingleBundle = installInSingleBundle;
    }
}
