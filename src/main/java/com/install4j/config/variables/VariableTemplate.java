/*
 * Describes a variable by name, HTML description and category, plus a value class (String by
 * default) and optional flags. Both setters return this so calls can be chained.
 */
package com.install4j.config.variables;

import java.util.EnumSet;

import org.intellij.lang.annotations.Language;

public class VariableTemplate extends BaseVariableTemplate implements TypedValue {

    private Class valueType = String.class;
    /**
     * Null until setFlags is called, and getFlags returns it as is.
     */
    private EnumSet<VariableFlag> flags;

    public VariableTemplate(String name, @Language("HTML") String description, String category) {
        super(name, description, category);
    }

    public VariableTemplate(String name) {
        this(name, "", "");
    }

    @Override
    public Class getValueClass() {
        return valueType;
    }

    public VariableTemplate setValueType(Class valueType) {
        this.valueType = valueType;
        return this;
    }

    @Override
    public EnumSet<VariableFlag> getFlags() {
        return flags;
    }

    public VariableTemplate setFlags(EnumSet<VariableFlag> flags) {
        this.flags = flags;
        return this;
    }
}
