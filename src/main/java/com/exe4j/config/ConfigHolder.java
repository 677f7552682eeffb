package com.exe4j.config;

/**
 * Gives access to the configuration that is currently edited.
 */
public interface ConfigHolder {
    BaseConfig getBaseConfig();
}
