// Stands in for EditorContext of JIDE's commercial grid (com.jidesoft.grid), which jide-oss does
// not contain.
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * Names a variant of cell editor and renderer for one value class. Contexts are equal when their
 * names are.
 */
public class EditorContext extends AbstractContext {
    /**
     * The context of the editors and renderers used when nothing more specific is registered.
     */
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }

    public EditorContext(String name, Object userObject) {
        super(name, userObject);
    }
}
