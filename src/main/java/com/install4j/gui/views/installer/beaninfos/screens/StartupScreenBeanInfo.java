/*
 * Registers the startup screen descriptor with no category, no sort key and both barrier flags
 * false, and gives it its own 16 and 24 pixel icons.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.Install4JGui;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.screens.StartupScreen;

import javax.swing.Icon;

@RegisteredBeanInfo
public class StartupScreenBeanInfo extends SystemScreenBeanInfo {
    public static final Icon ICON_16 = Install4JGui.loadIcon("startup_16.png");
    public static final Icon ICON_24 = Install4JGui.loadIcon("startup_24.png");

    public StartupScreenBeanInfo() {
        super("Startup", "Startup", null, false, false, null, StartupScreen.class);
        // The two public icon constants are set as this descriptor's small and large icons.
        setIcons(ICON_16, ICON_24);
    }

}
