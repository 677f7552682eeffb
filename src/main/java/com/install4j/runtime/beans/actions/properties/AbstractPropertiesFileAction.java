package com.install4j.runtime.beans.actions.properties;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that work on a properties file.
 */
public abstract class AbstractPropertiesFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private PropertiesFileEncoding encoding = PropertiesFileEncoding.JAVA_PROPERTIES;
    private String charsetName = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PropertiesFileEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(PropertiesFileEncoding encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the name of the character set for the encoding OTHER.
     */
    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
}
