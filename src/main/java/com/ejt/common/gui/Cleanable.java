package com.ejt.common.gui;

/**
 * Something that holds resources, such as cached windows, which it releases on request.
 */
public interface Cleanable {
    void cleanUp();
}
