package com.ejt.framework.gui.model;

/**
 * A named value that can be edited.
 */
public interface NameValue {

    String getName();

    String getValue();

    void setValue(String value);
}
