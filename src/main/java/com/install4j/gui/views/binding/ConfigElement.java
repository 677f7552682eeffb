/*
 * Wraps a bean config as a path element, so config steps and property steps share the TreeItem
 * type.
 */
package com.install4j.gui.views.binding;

import com.install4j.config.beans.BeanConfig;

public class ConfigElement implements TreeItem {
    private BeanConfig config;

    public ConfigElement(BeanConfig config) {
        this.config = config;
    }

    public BeanConfig getConfig() {
        return config;
    }
}
