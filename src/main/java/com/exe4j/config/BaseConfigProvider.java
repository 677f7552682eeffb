package com.exe4j.config;

/**
 * A window or view that edits a configuration and hands it to its editors.
 */
public interface BaseConfigProvider extends ConfigHolder {
}
