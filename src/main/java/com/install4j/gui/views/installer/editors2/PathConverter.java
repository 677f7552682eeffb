package com.install4j.gui.views.installer.editors2;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

/**
 * Converts a file in the distribution tree to and from its path. The path may start with an
 * installer variable such as ${installer:sys.installationDir}; empty text gives null.
 */
public class PathConverter implements ObjectConverter {

    @Override
    public String toString(Object object, ConverterContext converterContext) {
        return object instanceof File ? ((File)object).getPath() : "";
    }

    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext converterContext) {
        return string == null || string.trim().isEmpty() ? null : new File(string.trim());
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }
}
