package com.install4j.gui.views.installer.beaninfos.screens;

import java.util.Arrays;
import java.util.List;

/**
 * Orders the standard screens as they appear in a wizard: startup, welcome, license, location and
 * type, program group, confirmation, installation and the closing screens, then the uninstaller
 * screens. Every other screen comes after them.
 */
public class ScreenSorter {
    private static final String PACKAGE = "com.install4j.runtime.beans.screens.";
    private static final List<String> SCREEN_ORDER = Arrays.asList(
            "StartupScreen",
            "WelcomeScreen",
            "LicenseScreen",
            "InstallationDirectoryScreen",
            "InstallationTypeScreen",
            "ComponentsScreen",
            "StandardProgramGroupScreen",
            "AdditionalConfirmationsScreen",
            "InstallationScreen",
            "FinishedScreen",
            "UninstallWelcomeScreen",
            "UninstallationScreen",
            "UninstallSuccessScreen",
            "UninstallFailureScreen"
    );

    private ScreenSorter() {
    }

    /**
     * Returns the position of the screen class in the wizard order; lower keys come first.
     */
    public static Integer getSortKey(Class<?> screenClass) {
        String name = screenClass.getName();
        int index = name.startsWith(PACKAGE) ? SCREEN_ORDER.indexOf(name.substring(PACKAGE.length())) : -1;
        return index >= 0 ? index : SCREEN_ORDER.size();
    }
}
