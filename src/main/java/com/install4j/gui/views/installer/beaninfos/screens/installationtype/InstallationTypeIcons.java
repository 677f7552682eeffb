package com.install4j.gui.views.installer.beaninfos.screens.installationtype;

import com.install4j.Install4JGui;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.Icon;

/**
 * The icons of installation types: one for fixed types and one for types whose components the
 * user can customize.
 */
public class InstallationTypeIcons {
    public static final Icon FIXED_ICON_16 = Install4JGui.loadIcon("installation_type_16.png");
    public static final Icon FIXED_ICON_24 = Install4JGui.loadIcon("installation_type_24.png");
    public static final Icon CUSTOMIZABLE_ICON_16 = Install4JGui.loadIcon("installation_type_custom_16.png");
    public static final Icon CUSTOMIZABLE_ICON_24 = Install4JGui.loadIcon("installation_type_custom_24.png");

    private InstallationTypeIcons() {
    }

    /**
     * Returns the 16x16 or, if large, the 24x24 icon of the installation type.
     */
    public static Icon getIcon(InstallationTypeConfig config, boolean large) {
        if (config != null && config.isUserCanCustomize()) {
            return large ? CUSTOMIZABLE_ICON_24 : CUSTOMIZABLE_ICON_16;
        }
        return large ? FIXED_ICON_24 : FIXED_ICON_16;
    }
}
