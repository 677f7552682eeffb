package com.install4j.api.launcher;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Locates the installation that the running application belongs to.
 */
class Installation {

    /** The directory in an installation that holds the runtime files. */
    static final String RUNTIME_DIR_NAME = ".install4j";

    private Installation() {
    }

    /**
     * Returns the installation directory: the nearest directory above the code source of the
     * launcher API that holds a runtime directory. Returns null if the application does not run
     * from an installation.
     */
    static File findInstallationDirectory() {
        CodeSource codeSource = Installation.class.getProtectionDomain().getCodeSource();
        if (codeSource == null || codeSource.getLocation() == null) {
            return null;
        }
        File dir;
        try {
            dir = new File(codeSource.getLocation().toURI()).getAbsoluteFile();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        while (dir != null) {
            if (new File(dir, RUNTIME_DIR_NAME).isDirectory()) {
                return dir;
            }
            dir = dir.getParentFile();
        }
        return null;
    }

    /**
     * Returns a file in the runtime directory of the installation, or null if the application
     * does not run from an installation.
     */
    static File findRuntimeFile(String fileName) {
        File installationDirectory = findInstallationDirectory();
        return installationDirectory == null ? null : new File(new File(installationDirectory, RUNTIME_DIR_NAME), fileName);
    }
}
