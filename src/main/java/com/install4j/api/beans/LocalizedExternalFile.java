package com.install4j.api.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An external file with optional variants for single languages.
 */
public class LocalizedExternalFile implements Serializable {

    private ExternalFile defaultFile;
    private Map<String, ExternalFile> languageIdToExternalFile = new LinkedHashMap<>();

    public LocalizedExternalFile() {
    }

    public LocalizedExternalFile(ExternalFile defaultFile) {
        this.defaultFile = defaultFile;
    }

    /**
     * Returns the file for languages without a variant, or null.
     */
    public ExternalFile getDefaultFile() {
        return defaultFile;
    }

    public void setDefaultFile(ExternalFile defaultFile) {
        this.defaultFile = defaultFile;
    }

    /**
     * Returns the variants keyed by language id.
     */
    public Map<String, ExternalFile> getLanguageIdToExternalFile() {
        return languageIdToExternalFile;
    }

    public void setLanguageIdToExternalFile(Map<String, ExternalFile> languageIdToExternalFile) {
        this.languageIdToExternalFile = languageIdToExternalFile;
    }
}
