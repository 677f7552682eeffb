/*
 * Writes one language's Localizable.strings file into a "<language>.lproj" directory of a file
 * tree. The text goes to a temporary file as UTF-16LE with a byte order mark. The error keys are
 * always written, and the progress keys are written only when requested. Each value has its
 * percent signs, quotes, MessageFormat placeholders and newlines converted to the strings-file
 * syntax.
 */
package com.install4j.macos;

import com.exe4j.config.locale.Localization;
import com.install4j.build.io.FileTree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

public class LocalizableStringsWriter {
    public static final String[] commonKeys = new String[]{"WizardCaption", "PrepareInstaller", "ButtonCancel", "DownloadingJre", "DownloadJreError", "DownloadProgress"};
    public static final String[] errorKeys = new String[]{"AppleJavaMinVersionError", "exe4j.InternalError"};

    public static FileTree writeLocalization(Localization localization, FileTree localizationDir, boolean writeProgressMessages, File tmpDir) throws IOException {
        FileTree fileTree = localizationDir.addDirectory(localization.getLanguageCode() + ".lproj");
        File file = File.createTempFile("Localizable", ".strings", tmpDir);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // UTF-16LE byte order mark
        fileOutputStream.write(255);
        fileOutputStream.write(254);
        // The mark is written as raw bytes before the writer exists, because the UTF_16LE charset
        // writes no byte order mark of its own.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_16LE));
        ResourceBundle resourceBundle = localization.getBundle();
        writeStringEntries(writer, resourceBundle, errorKeys);
        if (writeProgressMessages) {
            writeStringEntries(writer, resourceBundle, commonKeys);
        }
        writer.close();
        fileTree.addFile("Localizable.strings", file);
        return fileTree;
    }

    public static void writeStringEntries(PrintWriter writer, ResourceBundle resourceBundle,
                                          String[] keys) {
        for (String key : keys) {
            // ResourceBundle.getString throws MissingResourceException for an absent key, so every
            // key in the array must exist in the bundle.
            String value = resourceBundle.getString(key);
            // Percent signs are doubled before the placeholder step, so the "%1$@" specifiers
            // inserted later are not doubled.
            value = value.replaceAll("%", "%%");
            // Only one pair of enclosing quotes is removed; quotes left inside are escaped as \"
            // on the next line.
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            value = value.replaceAll("\"", "\\\\\"");
            // {0}, {1}, ... become %1$@, %2$@, ...
            int counter = 0;
            while (true) {
                // The loop stops at the first index with no match. For "Copy {0} to {1}", passes 0
                // and 1 give "Copy %1$@ to %2$@", and pass 2 changes nothing. A placeholder after
                // a missing index, as in "{0} {2}", is left as it is.
                String newValue = value.replaceAll("\\{" + counter + "}", "%" + (counter + 1) + "\\$@");
                counter++;
                if (newValue.equals(value)) {
                    value = newValue;
                    break;
                }
                value = newValue;
            }

            // The regex \n matches a real line break, and the replacement writes a backslash
            // followed by n.
            value = value.replaceAll("\\n", "\\\\n");
            // Each entry is written as "key"="value"; on its own line.
            writer.println("\"" + key + "\"=\"" + value + "\";");
        }
    }
}
