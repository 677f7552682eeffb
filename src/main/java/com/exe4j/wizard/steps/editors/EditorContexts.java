package com.exe4j.wizard.steps.editors;

import com.jidesoft.grid.EditorContext;

/**
 * The editor contexts of the tables on the steps of the configuration wizard.
 */
public final class EditorContexts {
    /** The context of cells that hold text in which variables may be used. */
    public static final EditorContext TEXT_CONTEXT = new EditorContext("exe4j.text");

    private EditorContexts() {
    }
}
