package com.exe4j.config;

/**
 * A listener for configuration changes that only follows the modified state.
 */
public interface ConfigListener extends ConfigChangeListener {
}
