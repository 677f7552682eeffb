package com.install4j.gui.views.installer.codegallery;

import com.ejt.framework.gui.selection.NamedNode;

/**
 * Folder node for tagged code snippets. Its label is set by the tree renderer.
 */
public class TagFolderNode extends NamedNode {

    /**
     * Only one instance lives under the root, at index 0; see findOrCreateTagNode.
     */
    public TagFolderNode() {
        super("");
    }
}
