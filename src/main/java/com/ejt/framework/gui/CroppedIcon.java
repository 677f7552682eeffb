package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * A rectangular part of another icon.
 */
public class CroppedIcon implements Icon {
    private final Icon icon;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Shows the part of the icon that starts at x, y and has the given size.
     */
    public CroppedIcon(Icon icon, int x, int y, int width, int height) {
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D)g.create(x, y, width, height);
        try {
            icon.paintIcon(c, g2, -this.x, -this.y);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
