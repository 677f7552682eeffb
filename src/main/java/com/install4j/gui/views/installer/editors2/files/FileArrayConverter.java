/*
 * Converts between a File array and one string of its paths joined by semicolons, for a property
 * grid. The two directions invert each other only for paths that contain no semicolon and have no
 * leading or trailing blanks, since fromString splits on the separator and trims each path.
 */
package com.install4j.gui.views.installer.editors2.files;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a list of files to and from their paths separated by semicolons.
 */
public class FileArrayConverter implements ObjectConverter {
    private static final String SEPARATOR = ";";

    @Override
    public String toString(Object object, ConverterContext converterContext) {
        // Anything but a File array, including null, shows as an empty string.
        if (!(object instanceof File[])) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (File file : (File[])object) {
            // The separator is added only once the text is non-empty, so files a and b give "a;b"
            // with no trailing semicolon.
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(file.getPath());
        }
        return builder.toString();
    }

    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    /**
     * Blank entries are skipped.
     */
    @Override
    public Object fromString(String string, ConverterContext converterContext) {
        List<File> files = new ArrayList<>();
        if (string != null) {
            // String.split drops trailing empty pieces and the blank check drops the rest, so
            // "a;;b; " yields two files, a and b.
            for (String path : string.split(SEPARATOR)) {
                if (!path.trim().isEmpty()) {
                    files.add(new File(path.trim()));
                }
            }
        }
        // A null string gives an empty array, not null.
        return files.toArray(new File[0]);
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }
}
