package com.ejt.framework.gui;

/**
 * Gaps of form layouts in pixels.
 */
public class LayoutGaps {
    /**
     * The indentation of components that belong to the component above them.
     */
    public static final int INDENT = 20;
    /**
     * The indentation that lines a component up with the text of a check box above it.
     */
    public static final int CHECKBOX_INDENT = Indents.CHECK_BOX;

    private LayoutGaps() {
    }
}
