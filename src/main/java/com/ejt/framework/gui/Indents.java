package com.ejt.framework.gui;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Indentations of form layouts in pixels.
 */
public class Indents {
    /**
     * The indentation that lines a component up with the text of a check box above it: the width
     * of the check box icon and the gap to its text in the current look and feel.
     */
    public static final int CHECK_BOX = findTextOffset("CheckBox");
    /**
     * The indentation that lines a component up with the text of a radio button above it.
     */
    public static final int RADIO_BUTTON = findTextOffset("RadioButton");

    private Indents() {
    }

    private static int findTextOffset(String prefix) {
        Icon icon = UIManager.getIcon(prefix + ".icon");
        int gap = UIManager.getInt(prefix + ".textIconGap");
        return icon == null ? LayoutGaps.INDENT : icon.getIconWidth() + Math.max(gap, 4);
    }
}
