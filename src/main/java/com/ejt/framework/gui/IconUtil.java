/*
 * Turns an icon into its disabled, greyed form. The look and feel is asked first; if it gives
 * nothing, the icon is painted into an image, which is then greyed.
 */
package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Icon conversions.
 */
public class IconUtil {

    private IconUtil() {
    }

    /**
     * Returns the greyed icon that the look and feel uses for disabled components.
     */
    public static Icon createDisabledIcon(Icon icon, Component component) {
        if (icon == null) {
            return null;
        }
        // Only a JComponent can be handed to the look and feel; any other component is passed as
        // null.
        Icon disabledIcon = UIManager.getLookAndFeel().getDisabledIcon(component instanceof JComponent ? (JComponent)component : null, icon);
        if (disabledIcon != null) {
            return disabledIcon;
        }
        // Both sizes are at least 1, because a BufferedImage cannot be zero-sized. An icon of
        // width 0 and height 16 gives a 1x16 image.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(component, g, 0, 0);
        } finally {
            // The graphics is released even if painting throws.
            g.dispose();
        }
        return new ImageIcon(GrayFilter.createDisabledImage(image));
    }
}
