package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * An installer application that the project defines, such as an updater.
 */
public class CustomApplication extends ApplicationWithPath {
    private boolean changeWorkingDir;
    private File workingDir = new File(".");
    private VistaExecutionLevel vistaExecutionLevel = VistaExecutionLevel.AS_INVOKER;

    /**
     * Returns whether the application changes its working directory.
     */
    public boolean isChangeWorkingDir() {
        return changeWorkingDir;
    }

    public void setChangeWorkingDir(boolean changeWorkingDir) {
        this.changeWorkingDir = changeWorkingDir;
    }

    /**
     * Returns the working directory relative to the executable.
     */
    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public VistaExecutionLevel getVistaExecutionLevel() {
        return vistaExecutionLevel;
    }

    public void setVistaExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        this.vistaExecutionLevel = vistaExecutionLevel;
    }
}
