package com.install4j.gui.views.tree.nodes;

import com.install4j.gui.views.tree.core.StructureNode;

/**
 * Structure node with a name, such as a file set or a directory below it.
 */
public class NamedConfigNode extends StructureNode {

    /**
     * Depth of the nodes of the installation directories, below the root and the file sets.
     */
    private static final int ROOT_FOLDER_DEPTH = 2;

    public NamedConfigNode(String name) {
        super(name);
    }

    /**
     * The path of this node below its file set, with '/' as separator. Empty for nodes that are
     * not below a file set.
     */
    public String getDirectoryPath() {
        return buildPath(ROOT_FOLDER_DEPTH + 1, '/');
    }
}
