package com.ejt.framework.gui.selection;

/**
 * A folder whose label is its name, which a renderer may replace.
 */
public class NamedNode extends FolderNode {

    public NamedNode(String name) {
        super(name);
    }
}
