package com.install4j.config.files;

/**
 * The part of a file set that lies below one installation root.
 */
public interface FileRoot {

    String getId();

    /**
     * The id of the file set.
     */
    String getFileset();

    /**
     * The installation root, empty for the installation directory.
     */
    String getPath(boolean resolve);
}
