package com.ejt.framework.gui.grid;

/**
 * A category whose child properties are shown at the category's own indentation.
 */
public class GroupingProperty extends CategoryProperty {

    public GroupingProperty(String name) {
        super(name);
    }
}
