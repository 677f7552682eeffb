package com.install4j.api.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

/**
 * Gives an installed application access to installer variables.
 */
public class Variables {

    // The response file in which the installer saves the variables of the installation.
    private static final String RESPONSE_FILE_NAME = "response.varfile";

    private Variables() {
    }

    /**
     * Returns the value of an installer variable. "sys.docsDir" is the documents directory of the
     * user; other variables are read from the response file that the installer saved in the
     * installation. Returns null if the variable is not known.
     */
    public static Object getInstallerVariable(String variableName) {
        if (variableName.equals("sys.docsDir")) {
            return getDocumentsDirectory();
        }
        File responseFile = Installation.findRuntimeFile(RESPONSE_FILE_NAME);
        if (responseFile == null || !responseFile.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(responseFile)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(variableName);
    }

    /**
     * On Unix, the freedesktop.org setting XDG_DOCUMENTS_DIR is used if it is set; otherwise the
     * "Documents" directory in the user home.
     */
    private static String getDocumentsDirectory() {
        String userHome = System.getProperty("user.home");
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (!osName.startsWith("windows") && !osName.startsWith("mac")) {
            String xdgDocuments = readXdgDirectory(userHome, "XDG_DOCUMENTS_DIR");
            if (xdgDocuments != null) {
                return xdgDocuments;
            }
        }
        return new File(userHome, "Documents").getPath();
    }

    /**
     * Reads a line like XDG_DOCUMENTS_DIR="$HOME/Documents" from ~/.config/user-dirs.dirs.
     */
    private static String readXdgDirectory(String userHome, String key) {
        File file = new File(userHome, ".config/user-dirs.dirs");
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(key + "=")) {
                    String value = line.substring(key.length() + 1);
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value.replace("$HOME", userHome);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
