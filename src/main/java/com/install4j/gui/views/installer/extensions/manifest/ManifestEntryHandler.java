package com.install4j.gui.views.installer.extensions.manifest;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * Receives the enabled entries of extension manifests.
 */
public interface ManifestEntryHandler {
    /**
     * @return true if the entry was used, false if it was skipped
     */
    boolean handleEntry(Map.Entry<String, Attributes> entry);
}
