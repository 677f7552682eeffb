package com.exe4j.config;

import java.util.EventObject;

/**
 * Reports a change of the edited configuration: whether it now has unsaved changes, and whether
 * the configuration was replaced as a whole, so that views must reload everything.
 */
public class ConfigChangeEvent extends EventObject {
    private final boolean modified;
    private final boolean fullReload;

    public ConfigChangeEvent(Object source, boolean modified, boolean fullReload) {
        super(source);
        this.modified = modified;
        this.fullReload = fullReload;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isFullReload() {
        return fullReload;
    }
}
