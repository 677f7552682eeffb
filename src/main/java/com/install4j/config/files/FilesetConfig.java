package com.install4j.config.files;

/**
 * A file set as the installer runtime configuration lists it.
 */
public interface FilesetConfig {

    String getId();

    String getCustomizedId();

    String getName(boolean resolve);
}
