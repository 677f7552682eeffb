package com.install4j.config.variables;

import com.ejt.framework.util.XMLEnum;

/**
 * Value types a typed variable can declare. The stored XML form is the lowercase constant name.
 */
public enum VariableType implements XMLEnum {
    UNDEFINED("Undefined", null, ""),
    STRING("String", String.class, ""),
    /**
     * Only the numeric types default to "0"; all others default to "".
     */
    INTEGER("Integer", Integer.class, "$Integer", "0"),
    LONG("Long", Long.class, "$Long", "0"),
    BOOLEAN("Boolean", Boolean.class, "$Boolean"),
    STRING_ARRAY("String array", String[].class, "$StringArray"),
    INT_ARRAY("Int array", int[].class, "$IntArray");

    private String displayName;
    private Class valueClass;
    private String classSuffix;
    private String defaultValue;

    VariableType(String displayName, Class type, String classSuffix) {
        this(displayName, type, classSuffix, "");
    }

    VariableType(String displayName, Class type, String classSuffix, String defaultValue) {
        this.displayName = displayName;
        this.valueClass = type;
        this.classSuffix = classSuffix;
        this.defaultValue = defaultValue;
    }

    /**
     * For example STRING_ARRAY is written as "string_array". Renaming a constant breaks reading of
     * files that stored the old name.
     */
    @Override
    public String getXMLValue() {
        return name().toLowerCase();
    }

    public VariableType[] getValues() {
        return values();
    }

    /**
     * Returns the Java type for this variable, or <tt>null</tt> for {@link #UNDEFINED}.
     * @return the Java type for this variable
     */
    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Returns the class suffix for this variable that is appended to typed references.
     * @return the class suffix
     */
    public String getClassSuffix() {
        return classSuffix;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * All constants are offered as the valid XML values.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
