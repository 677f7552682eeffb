package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.SystemLoaded;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the installer applications of a project: the installer, the uninstaller and custom
 * applications.
 */
public abstract class Application implements Bean, SystemLoaded {
    private String vmParameters = "";
    private String arguments = "";
    private boolean useCustomIcon;
    private List<ExternalFile> customIconImageFiles = new ArrayList<>();
    private boolean windowsConsoleExecutable;

    /**
     * Returns the VM parameters of the application, separated by spaces.
     */
    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    /**
     * Returns the arguments that are passed to the application.
     */
    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * Returns whether the executable gets the custom icon images instead of the default icon.
     */
    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    /**
     * Returns the image files of the custom icon.
     */
    public List<ExternalFile> getCustomIconImageFiles() {
        return customIconImageFiles;
    }

    public void setCustomIconImageFiles(List<ExternalFile> customIconImageFiles) {
        this.customIconImageFiles = customIconImageFiles;
    }

    /**
     * Returns whether the Windows executable of the application is a console executable.
     */
    public boolean isWindowsConsoleExecutable() {
        return windowsConsoleExecutable;
    }

    public void setWindowsConsoleExecutable(boolean windowsConsoleExecutable) {
        this.windowsConsoleExecutable = windowsConsoleExecutable;
    }
}
