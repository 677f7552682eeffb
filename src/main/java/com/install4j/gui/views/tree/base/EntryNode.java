package com.install4j.gui.views.tree.base;

/**
 * Marks the nodes of entries that add files. The renderer describes them by their settings
 * instead of showing a name.
 */
public interface EntryNode {
}
