/*
 * Holds the application name, version and base directory of an executable and stores these three
 * values through the attribute hooks of ExeConfigPart rather than its content hooks. Each setter
 * fires a property change with the old and new value before assigning. Through ApplicationSpec,
 * getName and setName map onto the application name. The launcher list is kept only in memory:
 * neither readAttributes nor writeAttributes touches it.
 */
package com.exe4j.config;

import com.exe4j.config.model.LauncherList;

import org.jdom2.Element;

/**
 * General settings of an executable: the application it belongs to and the directory that its
 * relative paths refer to when it is built.
 */
public class GeneralSettings extends ExeConfigPart implements ApplicationSpec {
    private static final String TAG_NAME = "general";
    private static final String APPLICATION_NAME_KEY = "applicationName";
    private static final String APPLICATION_VERSION_KEY = "applicationVersion";
    private static final String BASE_DIRECTORY_KEY = "baseDirectory";

    private String applicationName = "";
    private String applicationVersion = "";
    private String baseDirectory = "";
    // the launchers that the executable knows, set by the builder and not stored
    private final LauncherList launcherSettings = new LauncherList();

    public GeneralSettings(ExeConfig owner) {
        super(owner, TAG_NAME);
    }

    @Override
    public String getName(boolean resolve) {
        // Delegates to getApplicationName, so both names translate the same field.
        return getApplicationName(resolve);
    }

    @Override
    public void setName(String name) {
        // Routes through setApplicationName, so the event carries APPLICATION_NAME_KEY.
        setApplicationName(name);
    }

    public String getApplicationName(boolean resolve) {
        return translate(applicationName, resolve);
    }

    public void setApplicationName(String applicationName) {
        firePropertyChange(APPLICATION_NAME_KEY, this.applicationName, applicationName);
        this.applicationName = applicationName;
    }

    @Override
    public String getVersion(boolean resolve) {
        return translate(applicationVersion, resolve);
    }

    /**
     * Fires under APPLICATION_VERSION_KEY, the same key used for storage.
     */
    public void setVersion(String version) {
        firePropertyChange(APPLICATION_VERSION_KEY, this.applicationVersion, version);
        this.applicationVersion = version;
    }

    /**
     * The directory for relative paths, "" to use the directory of the project.
     */
    public String getBaseDirectory(boolean resolve) {
        // The base directory is a path, so it goes through translatePath, while name and version
        // use translate.
        return translatePath(baseDirectory, resolve);
    }

    public void setBaseDirectory(String baseDirectory) {
        firePropertyChange(BASE_DIRECTORY_KEY, this.baseDirectory, baseDirectory);
        this.baseDirectory = baseDirectory;
    }

    public LauncherList getLauncherSettings() {
        return launcherSettings;
    }

    @Override
    protected void readAttributes(Element element) {
        // The base attributes are read first; each read passes the field's current value as its
        // default.
        super.readAttributes(element);
        applicationName = readString(element, APPLICATION_NAME_KEY, applicationName);
        applicationVersion = readString(element, APPLICATION_VERSION_KEY, applicationVersion);
        baseDirectory = readPath(element, BASE_DIRECTORY_KEY, baseDirectory);
    }

    @Override
    protected void writeAttributes(Element element) {
        // Written under the same three keys that readAttributes reads.
        super.writeAttributes(element);
        writeString(element, APPLICATION_NAME_KEY, applicationName);
        writeString(element, APPLICATION_VERSION_KEY, applicationVersion);
        writePath(element, BASE_DIRECTORY_KEY, baseDirectory);
    }
}
