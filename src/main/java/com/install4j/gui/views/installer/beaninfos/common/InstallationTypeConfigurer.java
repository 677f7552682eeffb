package com.install4j.gui.views.installer.beaninfos.common;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.gui.views.installer.beaninfos.screens.installationtype.InstallationTypeIcons;

/**
 * Configures the bean info of the installation type screen with the installation type icons.
 */
public class InstallationTypeConfigurer {
    private InstallationTypeConfigurer() {
    }

    public static void configure(Install4JBeanInfo beanInfo) {
        beanInfo.setIcons(InstallationTypeIcons.FIXED_ICON_16, InstallationTypeIcons.FIXED_ICON_24);
    }
}
