package com.install4j.gui.views.filechooser.nodes;

/**
 * Node whose name the user edits in the tree.
 */
public interface RenamableNode {

    /**
     * The text with which editing starts.
     */
    String getEditText();

    /**
     * Takes over the edited text.
     */
    void applyEditText(String text);
}
