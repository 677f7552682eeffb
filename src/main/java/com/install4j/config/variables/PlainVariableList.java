/*
 * Keeps a list of plain, untyped variables, with createVariable supplying a new Variable for each
 * element read from XML.
 */
package com.install4j.config.variables;

import com.exe4j.config.ArchiveSource;

public class PlainVariableList extends VariableListBase<Variable> {
    public PlainVariableList(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    @Override
    protected Variable createVariable() {
        return new Variable(getArchiveSource());
    }
}
