package com.exe4j.config;

import com.exe4j.ApplicationBase;
import com.exe4j.ApplicationContext;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The built-in message bundles in the "messages" directory of the application's resource
 * directory. A bundle is the properties file "name.properties"; a missing file gives an empty
 * bundle. Bundles are read once and kept.
 */
public class LanguageBundles {
    private static final String MESSAGES_DIRECTORY = "messages";
    private static final String EXTENSION = ".properties";
    private static LanguageBundles instance;

    private final Map<String, FileResourceBundle> bundles = new HashMap<>();

    /**
     * Names the built-in bundle that an editor shows.
     */
    public interface BundleReference {
        String getBundleName();
    }

    public static synchronized LanguageBundles getInstance() {
        if (instance == null) {
            instance = new LanguageBundles();
        }
        return instance;
    }

    private LanguageBundles() {
    }

    /**
     * The directory of the message files.
     */
    public File getMessagesDirectory() {
        ApplicationBase application = ApplicationContext.getApplication();
        File resourceDirectory = application != null ? application.getResourceDirectory() : new File(System.getProperty("user.dir"), "resource");
        return new File(resourceDirectory, MESSAGES_DIRECTORY);
    }

    public File getBundleFile(String bundleName) {
        return new File(getMessagesDirectory(), bundleName + EXTENSION);
    }

    /**
     * Read errors other than a missing file are thrown as UncheckedIOException.
     */
    public synchronized FileResourceBundle getBundle(String bundleName) {
        FileResourceBundle bundle = bundles.get(bundleName);
        if (bundle == null) {
            File file = getBundleFile(bundleName);
            try {
                bundle = file.isFile() ? new FileResourceBundle(file) : new FileResourceBundle(new ByteArrayInputStream(new byte[0]));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bundles.put(bundleName, bundle);
        }
        return bundle;
    }
}
