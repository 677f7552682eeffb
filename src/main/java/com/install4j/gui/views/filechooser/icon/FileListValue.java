package com.install4j.gui.views.filechooser.icon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The icon of an executable as it is edited in an icon panel: whether a custom icon is used, the
 * image files it is made of, an ICO file for Windows and an ICNS file for macOS.
 */
public class FileListValue {

    private boolean useIcon;
    private File[] imageFiles = new File[0];
    private String iconFile = "";
    private String icnsFile = "";

    public boolean isUseIcon() {
        return useIcon;
    }

    public void setUseIcon(boolean useIcon) {
        this.useIcon = useIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        setUseIcon(useCustomIcon);
    }

    /**
     * Never null; an empty array if there are no image files.
     */
    public File[] getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(File[] imageFiles) {
        this.imageFiles = imageFiles == null ? new File[0] : imageFiles;
    }

    public void setIconFiles(File[] iconFiles) {
        setImageFiles(iconFiles);
    }

    public List<File> getFiles() {
        return new ArrayList<>(Arrays.asList(imageFiles));
    }

    /**
     * The ICO file, empty if none.
     */
    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile == null ? "" : iconFile;
    }

    /**
     * The ICNS file, empty if none.
     */
    public String getIcnsFile() {
        return icnsFile;
    }

    public void setIcnsFile(String icnsFile) {
        this.icnsFile = icnsFile == null ? "" : icnsFile;
    }

    public void setAlternateIconFile(String alternateIconFile) {
        setIcnsFile(alternateIconFile);
    }

    /**
     * Describes whether a custom icon is used, for the project report.
     */
    public String getTitle() {
        return useIcon ? "Custom icon" : "No custom icon";
    }

    /**
     * The file that Windows uses in place of the image files: the ICO file.
     */
    public String getFilter() {
        return iconFile;
    }

    /**
     * The file that macOS uses in place of the image files: the ICNS file.
     */
    public String getOptions() {
        return icnsFile;
    }

    /**
     * Returns the title, which the property table shows as the value.
     */
    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileListValue)) {
            return false;
        }
        FileListValue other = (FileListValue)o;
        return useIcon == other.useIcon && Arrays.equals(imageFiles, other.imageFiles) && iconFile.equals(other.iconFile) && icnsFile.equals(other.icnsFile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(useIcon, Arrays.hashCode(imageFiles), iconFile, icnsFile);
    }
}
