package com.install4j.api.update;

/**
 * The contents of an update descriptor file: the available media files of a newer version. The
 * "Check for update" action stores it in an installer variable.
 */
public interface UpdateDescriptor {

    /**
     * Returns the URL against which the file names of the entries are resolved.
     */
    String getBaseUrl();

    UpdateDescriptorEntry[] getEntries();
}
