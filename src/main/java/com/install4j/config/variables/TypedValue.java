package com.install4j.config.variables;

import java.util.EnumSet;

/**
 * A variable whose value has a declared type.
 */
public interface TypedValue {

    String getName();

    /**
     * The class of the value, null if the type is not declared.
     */
    Class getValueClass();

    /**
     * The platforms the variable is restricted to, null if it is defined everywhere.
     */
    EnumSet<VariableFlag> getFlags();
}
