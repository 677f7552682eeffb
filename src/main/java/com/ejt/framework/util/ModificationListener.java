package com.ejt.framework.util;

/**
 * Told when the user has changed something that belongs to a document, so it can be marked as
 * modified.
 */
public interface ModificationListener {
    void modified();
}
