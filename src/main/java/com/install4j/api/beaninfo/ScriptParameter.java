/*
 * Holds a script parameter as a fixed pair of name and type, and renders it as a Java-style
 * declaration.
 */
package com.install4j.api.beaninfo;

import java.io.Serializable;

/**
 * A named parameter that is passed to a script property.
 */
public class ScriptParameter implements Serializable {

    private final String parameterName;
    private final Class<?> parameterType;

    public ScriptParameter(String parameterName, Class<?> parameterType) {
        this.parameterName = parameterName;
        this.parameterType = parameterType;
    }

    public String getParameterName() {
        return parameterName;
    }

    public Class<?> getParameterType() {
        return parameterType;
    }

    @Override
    public String toString() {
        // Uses the fully qualified class name, so a parameter "context" of type Context gives
        // "com.install4j.api.context.Context context".
        return parameterType.getName() + " " + parameterName;
    }
}
