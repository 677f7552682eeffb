package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * The chooser for the installation directory.
 */
public class InstallationDirectoryChooserComponent extends LeadingLabelComponent {
    private boolean suggestAppDir = true;
    private boolean validateApplicationId = true;
    private boolean existingDirWarning = true;
    private boolean checkWritable = true;
    private boolean checkFreeSpace = true;
    private boolean showRequiredDiskSpace = true;
    private boolean showFreeDiskSpace = true;
    private boolean manualEntryAllowed = true;
    private boolean allowSpacesOnUnix;
    private ScriptProperty validationScript;
    private boolean standardValidation = true;
    private boolean allowEmpty;

    /**
     * Returns whether the name of the application directory is appended to a directory that the
     * user selects.
     */
    public boolean isSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        this.suggestAppDir = suggestAppDir;
    }

    /**
     * Returns whether a directory that holds another application is refused.
     */
    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    /**
     * Returns whether the user is warned when the selected directory exists.
     */
    public boolean isExistingDirWarning() {
        return existingDirWarning;
    }

    public void setExistingDirWarning(boolean existingDirWarning) {
        this.existingDirWarning = existingDirWarning;
    }

    /**
     * Returns whether the selected directory has to be writable.
     */
    public boolean isCheckWritable() {
        return checkWritable;
    }

    public void setCheckWritable(boolean checkWritable) {
        this.checkWritable = checkWritable;
    }

    /**
     * Returns whether the user is warned when the selected drive has too little free space.
     */
    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isShowFreeDiskSpace() {
        return showFreeDiskSpace;
    }

    public void setShowFreeDiskSpace(boolean showFreeDiskSpace) {
        this.showFreeDiskSpace = showFreeDiskSpace;
    }

    /**
     * Returns whether the user can type the directory into the text field.
     */
    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    /**
     * Returns whether the directory may contain spaces on Unix. Spaces are not allowed by default.
     */
    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    /**
     * Returns the script that accepts or refuses the selected directory.
     */
    public ScriptProperty getValidationScript() {
        return validationScript;
    }

    public void setValidationScript(ScriptProperty validationScript) {
        this.validationScript = validationScript;
    }

    /**
     * Returns whether directory names are checked to be well formed before the validation script
     * runs.
     */
    public boolean isStandardValidation() {
        return standardValidation;
    }

    public void setStandardValidation(boolean standardValidation) {
        this.standardValidation = standardValidation;
    }

    /**
     * Returns whether the user can leave the directory empty.
     */
    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }
}
