package com.install4j.gui.views.tree.view;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

/**
 * Invisible root of the tree of installed files. Its children are the installation roots.
 */
public class ViewRootNode extends NamedConfigNode {

    public ViewRootNode() {
        super("Distribution tree");
    }
}
