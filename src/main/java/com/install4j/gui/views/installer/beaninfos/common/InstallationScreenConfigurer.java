package com.install4j.gui.views.installer.beaninfos.common;

import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.Install4JBeanInfo;

import javax.swing.Icon;

/**
 * Assigns the shared install files icons to the bean infos of the installation screen and of the
 * actions that install or uninstall files.
 */
public class InstallationScreenConfigurer {
    /**
     * Loaded once at class initialization and shared by every bean info that uses them.
     */
    public static final Icon installSmallIcon = Install4JGui.loadIcon("files_install_16.png");
    public static final Icon installLargeIcon = Install4JGui.loadIcon("files_install_24.png");

    private InstallationScreenConfigurer() {
    }

    public static void configure(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(installSmallIcon, installLargeIcon);
    }
}
