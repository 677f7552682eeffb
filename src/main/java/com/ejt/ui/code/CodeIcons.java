/*
 * Paints a pair of curly braces as a square Swing icon in two shared sizes, 16 and 24 pixels.
 * Every coordinate, the stroke width and the brace depth are derived from the size, so one painter
 * class serves both sizes.
 */
package com.ejt.ui.code;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icons for code: a pair of curly braces.
 */
public class CodeIcons {
    public static final Icon CODE_SMALL = new BracesIcon(16);
    public static final Icon CODE_LARGE = new BracesIcon(24);

    private static class BracesIcon implements Icon {
        private final int size;

        BracesIcon(int size) {
            this.size = size;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Painting on a copy lets the rendering hint, colour and stroke change without
            // altering the caller's Graphics; the copy is released with dispose at the end.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(new Color(0x20, 0x50, 0xa0));
            g2.setStroke(new BasicStroke(size / 12f));
            // For size 16 with integer division, the inset is 2, so top is y+2, bottom y+14,
            // middle y+8, left x+2 and right x+14; w is 3, so w/2 is 1, and the stroke is 16/12,
            // about 1.33.
            int top = y + size / 8;
            int bottom = y + size - size / 8;
            int middle = y + size / 2;
            int left = x + size / 8;
            int right = x + size - size / 8;
            int w = size / 5;
            // left brace
            g2.drawPolyline(new int[]{left + w, left + w / 2, left + w / 2, left, left + w / 2, left + w / 2, left + w},
                    new int[]{top, top, middle - 1, middle, middle + 1, bottom, bottom}, 7);
            // right brace
            g2.drawPolyline(new int[]{right - w, right - w / 2, right - w / 2, right, right - w / 2, right - w / 2, right - w},
                    new int[]{top, top, middle - 1, middle, middle + 1, bottom, bottom}, 7);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }
}
