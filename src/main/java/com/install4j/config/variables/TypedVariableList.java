/*
 * Variable list whose createVariable delegates to createTypedVariable, so every element read from
 * XML becomes a TypedVariable unless a subclass overrides that factory.
 */
package com.install4j.config.variables;

import com.exe4j.config.ArchiveSource;

public class TypedVariableList extends VariableListBase {
	public TypedVariableList(ArchiveSource configurationSource) {
		super(configurationSource);
	}

    protected TypedVariable createTypedVariable() {
        return new TypedVariable(getArchiveSource());
    }

    @Override
    protected Variable createVariable() {
        return createTypedVariable();
    }

}
