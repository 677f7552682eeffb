/*
 * Swing file filter that turns extension patterns into lower-case suffixes once, in the
 * constructor, and then matches file names against them without regard to case. Directories always
 * pass, so the user can still move through folders. The description comes from the caller, or is
 * built from the patterns when the caller gives none.
 */
package com.install4j.runtime.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files with one of the extensions. Extensions may be given as
 * "jar", ".jar" or "*.jar"; "*" accepts every file.
 */
public class MultiFileFilter extends FileFilter {
    /**
     * Each entry is a dot followed by the lower-cased extension. For example, "*.JAR" becomes
     * ".jar".
     */
    private final List<String> suffixes = new ArrayList<>();
    private final String description;
    /**
     * Set when a pattern is empty after its leading "*" and "." are stripped, as with "*" or "*.";
     * accept then passes every file.
     */
    private boolean acceptAll;

    public MultiFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    /**
     * An empty description is replaced by the list of patterns, such as "*.jar, *.zip".
     */
    public MultiFileFilter(String[] extensions, String description) {
        StringBuilder patterns = new StringBuilder();
        for (String extension : extensions) {
            String e = extension.trim();
            if (e.startsWith("*")) {
                e = e.substring(1);
            }
            if (e.startsWith(".")) {
                e = e.substring(1);
            }
            if (e.isEmpty()) {
                acceptAll = true;
            } else {
                suffixes.add("." + e.toLowerCase(Locale.ROOT));
            }
            if (patterns.length() > 0) {
                patterns.append(", ");
            }
            // The description keeps the case it was given, so "*.JAR" is shown as "*.JAR" while it
            // matches ".jar".
            patterns.append(e.isEmpty() ? "*" : "*." + e);
        }
        this.description = description == null || description.isEmpty() ? patterns.toString() : description;
    }

    @Override
    public boolean accept(File file) {
        if (acceptAll || file.isDirectory()) {
            return true;
        }
        // Both sides are lower-cased with Locale.ROOT, so "App.JAR" matches ".jar" whatever the
        // default locale is.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
