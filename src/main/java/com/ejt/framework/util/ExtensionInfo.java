package com.ejt.framework.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Where a class was loaded from. A class from a jar file is an extension; its directory is the one
 * that contains the jar file.
 */
public class ExtensionInfo {
    private final File jarFile;

    private ExtensionInfo(File jarFile) {
        this.jarFile = jarFile;
    }

    public static ExtensionInfo forClass(Class<?> c) {
        CodeSource codeSource = c.getProtectionDomain().getCodeSource();
        URL location = codeSource == null ? null : codeSource.getLocation();
        File file = null;
        if (location != null && "file".equals(location.getProtocol())) {
            try {
                file = new File(location.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                file = new File(location.getPath());
            }
        }
        return new ExtensionInfo(file != null && file.isFile() && file.getName().toLowerCase().endsWith(".jar") ? file : null);
    }

    public boolean isExtension() {
        return jarFile != null;
    }

    /**
     * Returns the jar file, or null if the class is no extension.
     */
    public File getJarFile() {
        return jarFile;
    }

    /**
     * Returns the directory of the jar file, or null if the class is no extension.
     */
    public File getDirectory() {
        return jarFile == null ? null : jarFile.getAbsoluteFile().getParentFile();
    }
}
