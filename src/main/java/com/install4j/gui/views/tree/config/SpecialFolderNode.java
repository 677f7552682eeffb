package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

/**
 * Directory with a fixed meaning in the installation, such as the directory of the bundled JRE.
 * Unlike a plain directory it cannot be moved to another place in the tree.
 */
public class SpecialFolderNode extends NamedConfigNode {

    public SpecialFolderNode(String name) {
        super(name);
    }
}
