package com.install4j.gui.views.installer.extensions.manifest;

import com.install4j.gui.views.installer.extensions.ExtensionScanner;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * Passes the enabled entries of the bundled and installed extension manifests to a handler as
 * they are, without loading any class.
 */
public class ManifestScanner extends ExtensionScanner {
    private final ManifestEntryHandler handler;

    public ManifestScanner(String[] resourcePaths, String[] enabledKeys, ManifestEntryHandler handler) {
        super(resourcePaths, enabledKeys);
        this.handler = handler;
    }

    @Override
    protected void beforeScan() {
        // Entries are handed on unchanged, so a scan needs no preparation.
    }

    @Override
    protected boolean processEntry(Map.Entry<String, Attributes> entry, boolean log) {
        boolean handled = handler.handleEntry(entry);
        if (log) {
            System.err.println((handled ? "Handled " : "Skipped ") + entry.getKey());
        }
        return handled;
    }
}
