package com.ejt.framework.gui;

/**
 * Gaps of form layouts in pixels.
 */
public class GapSizes {
    /**
     * The indentation of components that belong to the component above them.
     */
    public static final int INDENT = LayoutGaps.INDENT;

    private GapSizes() {
    }
}
