package com.exe4j.variables;

/**
 * Looks up the compiler variables of a project by name.
 */
public interface VariableLookup {
    boolean isDefined(String name);

    /**
     * Returns the value of the variable with the variables in it replaced.
     *
     * @param context describes where the variable is used, for error messages
     */
    String evaluate(String context, String name) throws VariableException;

    /**
     * Returns the value of the variable as defined, before its variables are replaced; null if
     * the name is not defined.
     */
    String findVariable(String name);
}
