package com.install4j.runtime.beans.groups;

/**
 * A group of actions.
 */
public class ActionGroup extends Group {
}
