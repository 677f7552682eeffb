/*
 * Reads the operating system name and architecture once, lower-cased with the root locale so that
 * matching ignores case and the user's locale, and classifies them by name prefix or by exact
 * architecture name.
 */
package com.ejt.framework.util;

import java.util.Locale;

/**
 * The operating system and processor architecture of the running JVM.
 */
public class PlatformUtil {
    /**
     * A missing property becomes the empty string, which matches no prefix and so gives "unix".
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    private static final String OS_ARCH = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);

    /**
     * Returns "windows", "macos", "linux" or "unix".
     */
    public static String getPlatformName() {
        if (OS_NAME.startsWith("windows")) {
            return "windows";
        } else if (OS_NAME.startsWith("mac")) {
            return "macos";
        } else if (OS_NAME.startsWith("linux")) {
            return "linux";
        }
        return "unix";
    }

    public static boolean isAmd64() {
        return OS_ARCH.equals("amd64") || OS_ARCH.equals("x86_64");
    }

    public static boolean isX86() {
        // The 64-bit names are not listed here, so a 64-bit x86 JVM gives false.
        return OS_ARCH.equals("x86") || OS_ARCH.equals("i386") || OS_ARCH.equals("i486") || OS_ARCH.equals("i586") || OS_ARCH.equals("i686");
    }
}
