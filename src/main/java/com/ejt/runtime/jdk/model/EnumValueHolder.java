package com.ejt.runtime.jdk.model;

/**
 * Holds a value that is a constant of an enum.
 */
public interface EnumValueHolder {
    void setValue(Enum value);

    Enum getValue();
}
