package com.install4j.config;

import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.DownloadableComponent;

import java.util.List;

/**
 * Looks up the installation components of a project.
 */
public interface ComponentRegistry {

    /**
     * Returns the component or folder with the given id, at any depth, or null.
     */
    ComponentConfig findComponent(String id);

    /**
     * The components whose files the installer downloads, in tree order.
     */
    List<DownloadableComponent> getDownloadableComponents();
}
