package com.exe4j;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigChangeEvent;
import com.exe4j.config.ConfigChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the project that a window edits and tells listeners when it is replaced or when its
 * modified state changes.
 */
public class ConfigHolder {
    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();
    private ArchiveSource config;

    /**
     * Returns null until a project was set.
     */
    public ArchiveSource getConfig() {
        return config;
    }

    /**
     * Replaces the project; listeners reload everything.
     */
    public void setConfig(ArchiveSource config) {
        this.config = config;
        fireChange(new ConfigChangeEvent(this, isModified(), true));
    }

    public boolean isModified() {
        return config != null && config.isModified();
    }

    /**
     * Marks the project as having unsaved changes or not.
     */
    public void setModified(boolean modified) {
        if (config != null) {
            config.setModified(modified);
        }
        fireChange(new ConfigChangeEvent(this, modified, false));
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChange(ConfigChangeEvent event) {
        for (ConfigChangeListener listener : listeners) {
            listener.configChanged(event);
        }
    }
}
