package com.install4j.runtime.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A resource bundle read from a properties file (ISO 8859-1 with Unicode escapes).
 */
public class FileResourceBundle extends ResourceBundle {
    private final Properties properties = new Properties();

    public FileResourceBundle(File file) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            properties.load(in);
        }
    }

    /**
     * Reads the properties from the stream, which stays open.
     */
    public FileResourceBundle(InputStream in) throws IOException {
        properties.load(in);
    }

    /**
     * Returns the messages of this bundle, without those of a parent bundle.
     */
    public Properties getProperties() {
        return properties;
    }

    @Override
    protected Object handleGetObject(String key) {
        return properties.getProperty(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        Enumeration<String> parentKeys = parent != null ? parent.getKeys() : Collections.emptyEnumeration();
        Set<String> keys = new LinkedHashSet<>(properties.stringPropertyNames());
        keys.addAll(Collections.list(parentKeys));
        return Collections.enumeration(keys);
    }
}
