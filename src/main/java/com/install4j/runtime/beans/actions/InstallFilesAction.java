package com.install4j.runtime.beans.actions;

import com.install4j.api.beans.ScriptProperty;

/**
 * Installs the files of the selected installation components.
 */
public class InstallFilesAction extends AbstractInstallFilesAction {
    private ScriptProperty sizeCalculatorScript;
    private boolean validateApplicationId;
    private boolean checkFreeSpace = true;
    private boolean installRuntime = true;
    private boolean updateBundledJre = true;
    private boolean saveDownloadedFiles;

    /**
     * Returns the script that computes the installation size in bytes from the default size.
     */
    public ScriptProperty getSizeCalculatorScript() {
        return sizeCalculatorScript;
    }

    public void setSizeCalculatorScript(ScriptProperty sizeCalculatorScript) {
        this.sizeCalculatorScript = sizeCalculatorScript;
    }

    /**
     * Returns whether the action checks that no other application is installed in the installation
     * directory.
     */
    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    /**
     * Returns whether the user is warned if the target drive has too little free space.
     */
    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    /**
     * Returns whether the installation directory and the runtime are installed.
     */
    public boolean isInstallRuntime() {
        return installRuntime;
    }

    public void setInstallRuntime(boolean installRuntime) {
        this.installRuntime = installRuntime;
    }

    /**
     * Returns whether an existing bundled JRE is updated.
     */
    public boolean isUpdateBundledJre() {
        return updateBundledJre;
    }

    public void setUpdateBundledJre(boolean updateBundledJre) {
        this.updateBundledJre = updateBundledJre;
    }

    /**
     * Returns whether downloaded files are saved next to the media file.
     */
    public boolean isSaveDownloadedFiles() {
        return saveDownloadedFiles;
    }

    public void setSaveDownloadedFiles(boolean saveDownloadedFiles) {
        this.saveDownloadedFiles = saveDownloadedFiles;
    }
}
