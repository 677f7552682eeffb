package com.exe4j.config;

import com.ejt.framework.account.Account;
import com.ejt.framework.license.LicenseInfo;
import com.ejt.framework.license.LicenseSettings;
import com.ejt.framework.licensing.LicenseHandler;
import com.ejt.framework.settings.SettingsBean;
import com.ejt.framework.statusbar.StatusBarConfig;
import com.exe4j.BaseApplication;
import com.exe4j.config.part.ConfigPart;
import com.exe4j.util.prefs.DirectorySetting;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The settings that every application of the product family keeps: the license in the settings
 * bean, the config part, the recently used projects and the status bar options.
 */
public abstract class AbstractCommonSettings extends BaseSettings {
    private static final String LICENSE_ELEMENT = "license";
    private static final String RECENT_PROJECTS_ELEMENT = "recentProjects";
    private static final String PROJECT_ELEMENT = "project";
    private static final String STATUS_SOURCE_SHOWN_ELEMENT = "statusSourceShown";
    private static final String PROJECT_DIRECTORY_ELEMENT = "projectDirectory";
    private static final int MAX_RECENT_PROJECTS = 10;

    private SettingsBean settingsBean;
    private ConfigPart configPart;
    /**
     * Project paths, the most recently used first. The first one is opened on startup.
     */
    private final List<String> recentProjects = new ArrayList<>();
    private final StatusBarConfig statusBarConfig = new StatusBarConfig();
    /**
     * The directory in which project file choosers open.
     */
    private final DirectorySetting projectDirectory = new DirectorySetting();

    protected abstract ConfigPart createConfigPart();

    /**
     * Creates the bean that holds the license of the application.
     */
    protected abstract SettingsBean createSettingsBean();

    /**
     * The application these settings belong to.
     */
    protected abstract BaseApplication getApplication();

    /**
     * Saves the settings the way the application does on exit.
     */
    public abstract void saveSettings();

    public synchronized SettingsBean getSettingsBean() {
        if (settingsBean == null) {
            settingsBean = createSettingsBean();
        }
        return settingsBean;
    }

    public LicenseHandler getLicenseHandler() {
        return (LicenseHandler) getSettingsBean();
    }

    public LicenseSettings getLicenseState() {
        return (LicenseSettings) getSettingsBean();
    }

    /**
     * Tells whether what is built expires: it does under an evaluation license.
     */
    public LicenseHandler getExpirationSettings() {
        return getLicenseHandler();
    }

    public LicenseHandler getLicense() {
        return getLicenseHandler();
    }

    public LicenseInfo getLicenseInfo() {
        return getLicenseHandler().getLicenseInfo();
    }

    /**
     * The account of the licensee named in the license.
     */
    public Account getAccount() {
        return new Account(getLicenseHandler().getName());
    }

    public synchronized ConfigPart getConfigPart() {
        if (configPart == null) {
            configPart = createConfigPart();
        }
        return configPart;
    }

    public ConfigPart getExportConfig() {
        return getConfigPart();
    }

    public StatusBarConfig getStatusBarConfig() {
        return statusBarConfig;
    }

    public DirectorySetting getProjectDirectorySetting() {
        return projectDirectory;
    }

    /**
     * Moves path to the front of the recent projects, dropping the oldest beyond the limit.
     */
    public void addRecentProject(String path) {
        recentProjects.remove(path);
        recentProjects.add(0, path);
        while (recentProjects.size() > MAX_RECENT_PROJECTS) {
            recentProjects.remove(recentProjects.size() - 1);
        }
    }

    /**
     * The live list of recent project paths.
     */
    public List<String> getRecentProjects() {
        return recentProjects;
    }

    public void clearRecentProjects() {
        recentProjects.clear();
    }

    /**
     * The live list of project paths in the order they are reopened; the same list as the recent
     * projects.
     */
    public List<String> getOpenProjectPaths() {
        return recentProjects;
    }

    @Override
    protected void readSettings(Element element) {
        Element licenseElement = element.getChild(LICENSE_ELEMENT);
        if (licenseElement != null) {
            getSettingsBean().read(licenseElement);
        }
        getConfigPart().read(element);
        Element recentElement = element.getChild(RECENT_PROJECTS_ELEMENT);
        if (recentElement != null) {
            recentProjects.clear();
            for (Element projectElement : recentElement.getChildren(PROJECT_ELEMENT)) {
                String path = projectElement.getText().trim();
                if (!path.isEmpty() && !recentProjects.contains(path)) {
                    recentProjects.add(path);
                }
            }
        }
        statusBarConfig.setStatusSourceShown(readBoolean(element, STATUS_SOURCE_SHOWN_ELEMENT, statusBarConfig.isStatusSourceShown()));
        String directory = readString(element, PROJECT_DIRECTORY_ELEMENT, null);
        if (directory != null) {
            projectDirectory.setDirectory(directory);
        }
    }

    @Override
    protected void writeSettings(Element element) {
        Element licenseElement = new Element(LICENSE_ELEMENT);
        getSettingsBean().write(licenseElement);
        element.addContent(licenseElement);
        getConfigPart().write(element);
        Element recentElement = new Element(RECENT_PROJECTS_ELEMENT);
        for (String path : recentProjects) {
            recentElement.addContent(new Element(PROJECT_ELEMENT).setText(path));
        }
        element.addContent(recentElement);
        writeBoolean(element, STATUS_SOURCE_SHOWN_ELEMENT, statusBarConfig.isStatusSourceShown());
        writeString(element, PROJECT_DIRECTORY_ELEMENT, projectDirectory.getDirectory());
    }
}
