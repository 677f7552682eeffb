package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * Shared icons.
 */
public class IconConstants {
    /**
     * A transparent 16x16 icon that keeps texts without icons aligned.
     */
    public static final Icon EMPTY_ICON = SectionPanels.EMPTY_ICON;

    private IconConstants() {
    }
}
