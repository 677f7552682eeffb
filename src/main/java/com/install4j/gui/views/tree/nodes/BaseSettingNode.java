package com.install4j.gui.views.tree.nodes;

import com.install4j.gui.views.tree.base.EntryNode;
import com.install4j.gui.views.tree.core.EditableNode;

/**
 * Node of an entry that adds files to a directory of the tree, shown with the settings of the
 * entry rather than a name.
 */
public class BaseSettingNode extends EditableNode implements EntryNode {

    public BaseSettingNode(String name) {
        super(name);
    }
}
