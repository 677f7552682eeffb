package com.ejt.framework.gui;

/**
 * Gaps of form layouts in pixels.
 */
public class GuiConstants {
    /**
     * The indentation of components that belong to the component above them.
     */
    public static final int INDENT = LayoutGaps.INDENT;
    /**
     * The distance from the left edge of a check box or radio button to its text.
     */
    public static final int TOGGLE_TEXT_OFFSET = Indents.CHECK_BOX;

    private GuiConstants() {
    }
}
