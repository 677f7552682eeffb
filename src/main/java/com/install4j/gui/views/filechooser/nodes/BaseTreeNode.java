package com.install4j.gui.views.filechooser.nodes;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

/**
 * Named node of a configuration tree that groups other nodes.
 */
public class BaseTreeNode extends NamedConfigNode {

    public BaseTreeNode(String name) {
        super(name);
    }
}
