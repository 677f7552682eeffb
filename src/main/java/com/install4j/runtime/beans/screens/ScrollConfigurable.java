package com.install4j.runtime.beans.screens;

/**
 * A screen whose form can scroll. Form components that fill extra vertical space need a form that
 * does not scroll.
 */
public interface ScrollConfigurable {
    boolean isScrollable();

    void setScrollable(boolean scrollable);
}
