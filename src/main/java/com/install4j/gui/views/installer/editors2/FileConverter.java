package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.io.File;

/**
 * Converts a file on the build computer to and from its path. Text is converted into an
 * ExternalFile; empty text gives null.
 */
public class FileConverter implements ObjectConverter {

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
        return string == null || string.trim().isEmpty() ? null : new ExternalFile(string.trim());
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }
}
