package com.install4j.jar.modules;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the results of class reference analyses for the duration of a build: the scanned
 * dependencies of a JAR file, valid while the file is unchanged, and the referenced classes of
 * class groups by their key.
 */
public class AnalysisCache {
    private final Map<File, JarAnalysis> jarAnalyses = new HashMap<>();
    private final Map<Object, Set<String>> groupReferences = new HashMap<>();

    /**
     * Returns true if the JAR file was saved and has not changed since; the saved dependencies
     * and entry names are then copied into the given maps.
     */
    public synchronized boolean isUpToDate(File jarFile, LinkedHashMap<String, Set<String>> dependencies, HashMap<String, String> entryToClass) {
        JarAnalysis analysis = jarAnalyses.get(jarFile.getAbsoluteFile());
        if (analysis == null || analysis.length != jarFile.length() || analysis.lastModified != jarFile.lastModified()) {
            return false;
        }
        dependencies.putAll(analysis.dependencies);
        entryToClass.putAll(analysis.entryToClass);
        return true;
    }

    public synchronized void save(File jarFile, LinkedHashMap<String, Set<String>> dependencies, HashMap<String, String> entryToClass) {
        jarAnalyses.put(jarFile.getAbsoluteFile(), new JarAnalysis(jarFile, dependencies, entryToClass));
    }

    /**
     * Returns the referenced classes stored for the key, or null.
     */
    public synchronized Set<String> lookup(Object key) {
        return groupReferences.get(key);
    }

    public synchronized void store(Object key, Set<String> referencedClasses) {
        groupReferences.put(key, referencedClasses);
    }

    private static class JarAnalysis {
        private final long length;
        private final long lastModified;
        private final Map<String, Set<String>> dependencies;
        private final Map<String, String> entryToClass;

        JarAnalysis(File jarFile, Map<String, Set<String>> dependencies, Map<String, String> entryToClass) {
            this.length = jarFile.length();
            this.lastModified = jarFile.lastModified();
            this.dependencies = new LinkedHashMap<>(dependencies);
            this.entryToClass = new HashMap<>(entryToClass);
        }
    }
}
