package com.install4j.api.beans;

/**
 * The position of a component within the space that is available to it.
 */
public enum Anchor {
    NORTHWEST,
    NORTH,
    NORTHEAST,
    WEST,
    CENTER,
    EAST,
    SOUTHWEST,
    SOUTH,
    SOUTHEAST
}
