package com.exe4j.config;

import java.util.EventListener;

/**
 * Told when the edited configuration changes or is replaced.
 */
public interface ConfigChangeListener extends EventListener {
    void configChanged(ConfigChangeEvent change);
}
