package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Loads a response file into installer variables.
 */
public class LoadResponseFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private String[] excludedVariables = new String[0];
    private OverwriteStrategy overwriteStrategy = OverwriteStrategy.NOT_COMMAND_LINE;
    private boolean registerForResponseFile = true;

    /**
     * Returns the response file, or null for the file that a previous installation saved in the
     * installation directory.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the variables of the file that are not loaded.
     */
    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public OverwriteStrategy getOverwriteStrategy() {
        return overwriteStrategy;
    }

    public void setOverwriteStrategy(OverwriteStrategy overwriteStrategy) {
        this.overwriteStrategy = overwriteStrategy;
    }

    /**
     * Returns whether the loaded variables are written to later response files.
     */
    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        this.registerForResponseFile = registerForResponseFile;
    }
}
