package com.install4j.gui.views.tree.nodes;

import com.install4j.config.ConfigItem;

/**
 * Node that stands for a configuration item with an id.
 */
public interface ConfigItemProvider {

    ConfigItem getConfigItem();
}
