package com.install4j.gui.views.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a config object as its user object; getObject casts it back.
 */
public class ConfigObjectNode extends DefaultMutableTreeNode {

    public ConfigObjectNode(com.exe4j.config.ConfigObject object) {
        super(object);
    }

    public com.exe4j.config.ConfigObject getObject() {
        return (com.exe4j.config.ConfigObject)getUserObject();
    }
}
