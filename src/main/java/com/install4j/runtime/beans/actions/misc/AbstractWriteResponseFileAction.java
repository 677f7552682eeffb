package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that write a response file.
 */
public abstract class AbstractWriteResponseFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private VariableSelectionMode variableSelectionMode = VariableSelectionMode.EXCLUDE;
    private String[] excludedVariables = new String[0];
    private String[] includedVariables = new String[0];

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public VariableSelectionMode getVariableSelectionMode() {
        return variableSelectionMode;
    }

    public void setVariableSelectionMode(VariableSelectionMode variableSelectionMode) {
        this.variableSelectionMode = variableSelectionMode;
    }

    /**
     * Returns the variables that are not written in the EXCLUDE mode.
     */
    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    /**
     * Returns the variables that are written in the INCLUDE mode.
     */
    public String[] getIncludedVariables() {
        return includedVariables;
    }

    public void setIncludedVariables(String[] includedVariables) {
        this.includedVariables = includedVariables;
    }
}
