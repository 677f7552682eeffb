package com.install4j.runtime.beans.formcomponents;

/**
 * Base class of form components with a text field and a chooser button for a file or a directory.
 */
public abstract class AbstractFileChooserComponent extends LeadingLabelComponent {
    private String variableName = "";
    private String initialFile = "";
    private String initialBrowserDirectory = "";

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Returns the initially selected file. The variable value takes precedence.
     */
    public String getInitialFile() {
        return initialFile;
    }

    public void setInitialFile(String initialFile) {
        this.initialFile = initialFile;
    }

    /**
     * Returns the directory that the chooser shows first if no file is selected, or an empty string
     * for the user home directory.
     */
    public String getInitialBrowserDirectory() {
        return initialBrowserDirectory;
    }

    public void setInitialBrowserDirectory(String initialBrowserDirectory) {
        this.initialBrowserDirectory = initialBrowserDirectory;
    }
}
