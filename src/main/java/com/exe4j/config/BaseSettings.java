package com.exe4j.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Settings of an application that are kept in an XML file in a directory below the user's home
 * directory. Single values are stored as child elements that hold the value as text; the root
 * element carries the version of the application that wrote the file.
 */
public abstract class BaseSettings extends XmlConfig {
    private static final String SETTINGS_FILE_NAME = "config.xml";
    private static final String VERSION_ATTRIBUTE = "version";

    /**
     * The version that wrote the loaded file, null if no file was loaded.
     */
    private String lastVersion;

    protected abstract String getRootElementName();

    protected abstract String getProductVersion();

    /**
     * The name of the settings directory below the user's home directory.
     */
    protected abstract String getSettingsDirectoryName();

    protected abstract void readSettings(Element element);

    protected abstract void writeSettings(Element element);

    public File getSettingsDir() {
        return new File(System.getProperty("user.home"), getSettingsDirectoryName());
    }

    public File getSettingsFile() {
        return new File(getSettingsDir(), SETTINGS_FILE_NAME);
    }

    /**
     * The application version that wrote the loaded settings file, null for new settings.
     */
    public String getLastVersion() {
        return lastVersion;
    }

    /**
     * Reads the settings file. With createNewConfig, nothing is read and every value keeps its
     * default.
     */
    protected void load(boolean createNewConfig) throws IOException, JDOMException {
        if (createNewConfig) {
            return;
        }
        Element root = new SAXBuilder().build(getSettingsFile()).getRootElement();
        lastVersion = root.getAttributeValue(VERSION_ATTRIBUTE);
        readSettings(root);
    }

    /**
     * Writes the settings file, creating the settings directory if needed.
     */
    public void save() throws IOException {
        Element root = new Element(getRootElementName());
        root.setAttribute(VERSION_ATTRIBUTE, getProductVersion());
        writeSettings(root);
        File file = getSettingsFile();
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the settings directory " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    @Override
    protected String getStoredValue(Element element, String key) {
        return getChildText(element, key);
    }

    @Override
    protected void setStoredValue(Element element, String key, String value) {
        setChildText(element, key, value);
    }
}
