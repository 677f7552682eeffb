package com.install4j.gui.views.tree.config;

import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.VariableListConfig;

/**
 * Only a VariableListConfig can be passed in, so the casts in getEntry and getSetting always hold.
 */
public class ConfigItemNode extends SettingNode {
    public ConfigItemNode(VariableListConfig setting) {
        super(setting);
    }

    public VariableListConfig getEntry() {
        return (VariableListConfig) super.getSetting();
    }

    /**
     * Returns the same object as getEntry, typed as FileAttributesConfig.
     */
    @Override
    public FileAttributesConfig getSetting() {
        return getEntry();
    }
}
