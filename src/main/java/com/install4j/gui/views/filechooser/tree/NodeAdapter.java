package com.install4j.gui.views.filechooser.tree;

/**
 * Converts between the values that a tree panel edits and the nodes that show them.
 */
public abstract class NodeAdapter<V> {

    /**
     * Creates the node that shows the value.
     */
    protected abstract ViewNode createNodeFor(Object userObject);

    /**
     * Returns the value that the node shows.
     */
    protected abstract V getValueOf(ViewNode node);
}
