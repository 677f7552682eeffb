package com.exe4j.config;

import com.exe4j.variables.ReplacementException;

/**
 * Resolves variables through a VariableProvider. Failures are thrown as the unchecked
 * VariableResolutionException.
 */
public class VariableResolver {
    private final VariableProvider provider;

    public VariableResolver(VariableProvider provider) {
        this.provider = provider;
    }

    public String replaceVariables(String text) {
        try {
            return provider.replaceCompilerVariables(text);
        } catch (ReplacementException e) {
            throw new VariableResolutionException(e.getMessage(), e);
        }
    }

    public String resolve(String text) {
        return replaceVariables(text);
    }

    /**
     * Replaces variables in script source, escaping the inserted values for Java string literals.
     */
    public String replaceScriptVariables(String text) {
        try {
            return provider.replaceCompilerVariablesEscaped(text);
        } catch (ReplacementException e) {
            throw new VariableResolutionException(e.getMessage(), e);
        }
    }

    public boolean isDefined(String name) {
        return provider.isDefined(name);
    }

    /**
     * Returns the value of a variable that the project or an override defines, with the variables
     * in it replaced; null if no such variable exists. context describes the requester in error
     * messages.
     */
    public String getVariableValue(String context, String name) {
        return provider.findVariableValue(name) != null ? getValue(context, name) : null;
    }

    /**
     * Returns the value of the variable name. context describes the requester in error messages.
     */
    public String getValue(String context, String name) {
        try {
            return provider.resolveVariable(context, name);
        } catch (ReplacementException e) {
            throw new VariableResolutionException(e.getMessage(), e);
        }
    }
}
