package com.exe4j.config.model;

/**
 * A launcher of a project as the Windows installer builder lists it.
 */
public interface LauncherDefinition {
    String getId();

    String getName();
}
