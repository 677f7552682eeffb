package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Base class of the XML actions that modify a list of files.
 */
public abstract class AbstractModifyMultipleXmlFilesAction extends AbstractModifyXmlFileAction {
    private File[] files = new File[0];

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
}
