package com.install4j.runtime.beans.groups;

/**
 * A group of screens.
 */
public class ScreenGroup extends Group {
}
