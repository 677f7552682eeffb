package com.exe4j.config;

/**
 * The name and version of the application that a launcher belongs to.
 */
public interface ApplicationSpec {
    String getName(boolean resolve);

    void setName(String name);

    String getVersion(boolean resolve);
}
