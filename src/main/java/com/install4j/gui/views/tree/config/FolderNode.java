package com.install4j.gui.views.tree.config;

/**
 * The installation directory of a file set. The directories and entries below it are installed
 * there.
 */
public class FolderNode extends FilePermissionNode {

    public FolderNode() {
        super("Installation directory");
    }
}
