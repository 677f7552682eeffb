package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

/**
 * Base for nodes that ConfigTreeModel turns into file set nodes, keyed by getId.
 */
public abstract class PathNode extends NamedConfigNode {
    protected PathNode(String name) {
        super(name);
    }

    public abstract String getId();
}
