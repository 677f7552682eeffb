package com.install4j.config.components;

/**
 * A node of the tree of installation components: a component or a folder of components.
 */
public interface ComponentEntry {

    String getId();

    String getName(boolean resolve);
}
