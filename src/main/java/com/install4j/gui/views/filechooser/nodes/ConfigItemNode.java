package com.install4j.gui.views.filechooser.nodes;

import com.install4j.gui.views.tree.nodes.ConfigItemProvider;

/**
 * Node of a configuration tree that stands for a configuration item with an id.
 */
public interface ConfigItemNode extends ConfigItemProvider {
}
