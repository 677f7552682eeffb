package com.install4j.gui.views.tree.config;

import com.install4j.config.files.FileAttributesConfig;
import com.install4j.config.files.CompilerVariableConfig;

/**
 * Only a CompilerVariableConfig can be passed in, so the casts in getEntry and getSetting always hold.
 */
public class ConfigItemNode extends SettingNode {
    public ConfigItemNode(CompilerVariableConfig setting) {
        super(setting);
    }

    public CompilerVariableConfig getEntry() {
        return (CompilerVariableConfig) super.getSetting();
    }

    /**
     * Returns the same object as getEntry, typed as FileAttributesConfig.
     */
    @Override
    public FileAttributesConfig getSetting() {
        return getEntry();
    }
}
