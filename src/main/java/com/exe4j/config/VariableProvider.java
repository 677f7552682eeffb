package com.exe4j.config;

import com.exe4j.variables.ReplacementException;

/**
 * Knows the compiler variables of a project and replaces their references in text.
 */
public interface VariableProvider {
    /**
     * Replaces every compiler variable reference in input.
     */
    String replaceCompilerVariables(String input) throws ReplacementException;

    /**
     * Like replaceCompilerVariables, but backslashes in the inserted values are escaped for use in
     * Java source text.
     */
    String replaceCompilerVariablesEscaped(String input) throws ReplacementException;

    boolean isDefined(String variableName);

    /**
     * Returns the value of a variable that the project or an override defines, before the
     * variables in it are replaced; null if no such variable exists, even if a built-in value
     * stands behind the name.
     */
    String findVariableValue(String variableName);

    /**
     * Returns the value of variable. currentStr names the text being resolved for error messages.
     */
    String resolveVariable(String currentStr, String variable) throws ReplacementException;
}
