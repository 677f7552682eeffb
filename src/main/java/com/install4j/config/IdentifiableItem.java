package com.install4j.config;

/**
 * Something that the project file refers to by id.
 */
public interface IdentifiableItem {

    String getId();
}
