package com.install4j.gui.views.installer.editors2.localized;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

/**
 * Shows a localized file as the path of its default file, followed by the number of files for
 * other languages, for example "license.txt (+2 localized)". Text is converted into a localized
 * file that only has a default file.
 */
public class ExternalFileConverter implements ObjectConverter {

    @Override
    public String toString(Object object, ConverterContext converterContext) {
        if (!(object instanceof LocalizedExternalFile)) {
            return "";
        }
        LocalizedExternalFile file = (LocalizedExternalFile)object;
        StringBuilder builder = new StringBuilder();
        if (file.getDefaultFile() != null) {
            builder.append(file.getDefaultFile().getPath());
        }
        int localizedCount = file.getLanguageIdToExternalFile().size();
        if (localizedCount > 0) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append("(+").append(localizedCount).append(" localized)");
        }
        return builder.toString();
    }

    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    @Override
    public Object fromString(String string, ConverterContext converterContext) {
        if (string == null || string.trim().isEmpty()) {
            return new LocalizedExternalFile();
        }
        return new LocalizedExternalFile(new ExternalFile(string.trim()));
    }

    @Override
    public boolean supportFromString(String string, ConverterContext converterContext) {
        return true;
    }
}
