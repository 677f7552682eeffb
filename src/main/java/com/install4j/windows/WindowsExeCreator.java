package com.install4j.windows;

import com.install4j.build.BuildContext;

/**
 * Build options of the Windows executables.
 */
public class WindowsExeCreator {
    private WindowsExeCreator() {
    }

    /**
     * Returns true if the executables shorten the PATH they pass to the JVM, as the build property
     * "winReducePath" asks; it is off by default.
     */
    public static boolean isWinReducePath(BuildContext context) {
        return context.getBooleanProperty("winReducePath", false);
    }
}
