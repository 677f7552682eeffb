/*
 * Paints its icons from left to right with a fixed gap, each centered vertically within the height
 * of the tallest icon. The array is copied on the way in and on the way out.
 */
package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Several icons painted side by side, vertically centered.
 */
public class CompositeIcon implements Icon {
    private final Icon[] icons;
    private final int gap;

    public CompositeIcon(int gap, Icon... icons) {
        this.gap = gap;
        this.icons = icons.clone();
    }

    public Icon[] getIcons() {
        return icons.clone();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : icons) {
            // For example, with a total height of 16, an icon 10 pixels tall is drawn 3 pixels
            // down.
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + gap;
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        // Gaps fall only between neighbours. For example, widths 16, 16 and 8 with gap 2 give 40 +
        // 2 * 2 = 44; no icons give 0.
        return width + Math.max(0, icons.length - 1) * gap;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
