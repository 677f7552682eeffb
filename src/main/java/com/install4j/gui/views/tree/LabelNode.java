/*
 * Plain text heading node; getIcon returns null, so ConfigTree draws it with folder icons.
 */
package com.install4j.gui.views.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class LabelNode extends DefaultMutableTreeNode {
    public LabelNode(String userObject) {
        super(userObject);
    }

    public Icon getIcon() {
        return null;
    }
}
