/*
 * Holds a named build output file with its version and a property map, and compares two such
 * records by their properties.
 */
package com.install4j.build;

import java.io.File;
import java.util.Map;

public class BuildFile {
    private String name;
    private String version;
    private File file;
    private Map<String, String> properties;

    public BuildFile(String name, File file, Map<String, String> properties, String version) {
        this.name = name;
        this.file = file;
        this.properties = properties;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    /**
     * Two records match only when both maps are non-null and equal, so two records whose maps are
     * both null never match.
     */
    public boolean hasSameProperties(BuildFile other) {
        return properties != null && other.properties != null && properties.equals(other.properties);
    }
}
