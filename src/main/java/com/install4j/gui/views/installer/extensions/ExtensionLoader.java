package com.install4j.gui.views.installer.extensions;

import com.install4j.Install4JApplication;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

/**
 * Loads the bean classes that the enabled manifest entries name and hands them to a visitor. A
 * manifest entry names a class file, for example "com/acme/MyAction.class". Classes are loaded
 * from the application and from the jar files in the extensions directory.
 */
public class ExtensionLoader extends ExtensionScanner {
    private static final String CLASS_SUFFIX = ".class";

    private final ExtensionVisitor visitor;
    private ClassLoader classLoader;

    /**
     * @param resourcePaths the bundled manifest resources
     * @param enabledKeys the attributes of which one must be "true" for an entry to be loaded
     */
    public ExtensionLoader(String[] resourcePaths, String[] enabledKeys, ExtensionVisitor visitor) {
        super(resourcePaths, enabledKeys);
        this.visitor = visitor;
    }

    /**
     * Creates the class loader over the jar files that are installed in the extensions directory.
     */
    @Override
    protected void beforeScan() {
        List<URL> urls = new ArrayList<>();
        Install4JApplication application = Install4JApplication.getInstance();
        File[] files = application == null ? null : application.getExtensionsDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
                    try {
                        urls.add(file.toURI().toURL());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        classLoader = new URLClassLoader(urls.toArray(new URL[0]), ExtensionLoader.class.getClassLoader());
    }

    /**
     * Returns false if the class cannot be loaded or the visitor rejects it.
     */
    @Override
    protected boolean processEntry(Map.Entry<String, Attributes> entry, boolean log) {
        String className = toClassName(entry.getKey());
        try {
            Class<?> beanClass = Class.forName(className, false, classLoader);
            boolean accepted = visitor.accept(entry, beanClass);
            if (log) {
                System.err.println((accepted ? "Loaded extension " : "Rejected extension ") + className);
            }
            return accepted;
        } catch (ClassNotFoundException | LinkageError e) {
            if (log) {
                System.err.println("Could not load extension " + className + ": " + e);
            }
            return false;
        }
    }

    private static String toClassName(String entryName) {
        String name = entryName.endsWith(CLASS_SUFFIX) ? entryName.substring(0, entryName.length() - CLASS_SUFFIX.length()) : entryName;
        return name.replace('/', '.');
    }
}
