/*
 * Tree node that holds a ConfigItem as its user object; getObject casts it back, so the user
 * object must stay a ConfigItem.
 */
package com.install4j.gui.views.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConfigObjectNode extends DefaultMutableTreeNode {

    public ConfigObjectNode(com.install4j.config.ConfigItem object) {
        super(object);
    }

    public com.install4j.config.ConfigItem getObject() {
        return (com.install4j.config.ConfigItem)getUserObject();
    }
}
