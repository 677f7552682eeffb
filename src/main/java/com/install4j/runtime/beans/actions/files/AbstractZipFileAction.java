package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that write a ZIP file.
 */
public abstract class AbstractZipFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File zipFile;
    private boolean showProgress;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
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
}
