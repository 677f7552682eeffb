package com.ejt.scripting.compiler;

/**
 * A type as it is written in generated source code.
 */
public class TypeDescriptor {
    private final Class<?> type;

    /**
     * @param type the type, or null for Object
     */
    public TypeDescriptor(Class<?> type) {
        this.type = type == null ? Object.class : type;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Returns the name for source code, for example "java.lang.String[]" or "boolean".
     */
    public String getSourceName() {
        String name = type.getCanonicalName();
        return name != null ? name : type.getName().replace('$', '.');
    }

    public boolean isVoid() {
        return type == void.class;
    }
}
