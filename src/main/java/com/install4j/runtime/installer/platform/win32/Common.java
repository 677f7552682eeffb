package com.install4j.runtime.installer.platform.win32;

/**
 * The native libraries of the installer runtime. Windows has one library per bitness: the file
 * name is the 32-bit library, the name with ".64" appended the 64-bit one. macOS has two.
 */
public class Common {
    private static final String[] WIN_LIBRARIES = {"i4jnative.dll"};
    private static final String[] MAC_LIBRARIES = {"libi4jnative.dylib", "libi4jlauncher.dylib"};

    private Common() {
    }

    /**
     * Returns the file name of the Windows library with the index, starting at 0.
     */
    public static String getWinLibraryFilename(int index) {
        return WIN_LIBRARIES[index];
    }

    /**
     * Returns the file name of the macOS library with the index, starting at 0.
     */
    public static String getMacLibraryFilename(int index) {
        return MAC_LIBRARIES[index];
    }
}
