/*
 * Wraps a list of bean configurations in a serializable holder; the constructor stores the given
 * list itself, without copying it.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.BeanConfig;

import java.io.Serializable;
import java.util.List;

public class ConfigEntryList implements Serializable {
    private List<BeanConfig> entries;

    public ConfigEntryList(List<BeanConfig> entries) {
        this.entries = entries;
    }

    public List<BeanConfig> getEntries() {
        return entries;
    }
}
