package com.ejt.framework.gui;

/**
 * Gaps of form layouts in pixels.
 */
public class LayoutConstants {
    /**
     * The indentation of components that belong to the component above them.
     */
    public static final int INDENT = LayoutGaps.INDENT;
    /**
     * The indentation of descriptions below a check box, lined up with its text.
     */
    public static final int DESCRIPTION_GAP = Indents.CHECK_BOX;

    private LayoutConstants() {
    }
}
