package com.install4j.gui.views.installer.beaninfos.common;

import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.Install4JBeanInfo;

import javax.swing.Icon;

/**
 * Assigns the shared install and uninstall file icons to bean infos.
 */
public class InstallationScreenConfigurer {
    /**
     * These icons are loaded once at class initialization and shared by every bean info that uses
     * them. Each set has a 16 and a 24 variant.
     */
    public static final Icon installFilesIcon16 = Install4JGui.loadIcon("files_install_16.png");
    public static final Icon uninstallFilesIcon16 = Install4JGui.loadIcon("files_uninstall_16.png");
    public static final Icon installFilesIcon24 = Install4JGui.loadIcon("files_install_24.png");
    public static final Icon uninstallFilesIcon24 = Install4JGui.loadIcon("files_uninstall_24.png");

    public static void setInstallFilesIcons(Install4JBeanInfo installerScreenAction) {
        installerScreenAction.setIcons(installFilesIcon16, installFilesIcon24);
    }

    public static void setUninstallFilesIcons(Install4JBeanInfo installerScreenAction) {
        installerScreenAction.setIcons(uninstallFilesIcon16, uninstallFilesIcon24);
    }
}
