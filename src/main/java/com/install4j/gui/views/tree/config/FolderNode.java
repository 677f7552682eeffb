package com.install4j.gui.views.tree.config;

import com.install4j.gui.views.tree.nodes.NamedConfigNode;

/**
 * The installation directory of a file set. The directories and entries below it are installed
 * there.
 */
public class FolderNode extends NamedConfigNode {

    public FolderNode() {
        super("Installation directory");
    }
}
