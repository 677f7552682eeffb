package com.install4j.gui.views.tree.config;

/**
 * The default file set, which every project has. Its id is empty.
 */
public class FileSetNode extends PathNode {

    public FileSetNode() {
        super("Default file set");
    }

    @Override
    public String getId() {
        return "";
    }
}
