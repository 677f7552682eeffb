package com.install4j.config.components;

import java.util.List;

/**
 * A node of the component tree that holds other nodes.
 */
public interface ComponentContainer {

    /**
     * The live list of the child nodes.
     */
    List<ComponentConfig> getChildren();
}
