package com.install4j.config.files;

/**
 * A file set whose files are installed outside the installation directory or in a named set.
 */
public interface ExternalRoot {

    String getId();

    /**
     * The name under which the file set appears in the distribution tree.
     */
    String getLocation(boolean resolve);

    String getFilesetId();
}
