package com.ejt.framework.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Finds the active window and places windows on the screen.
 */
public class WindowUtil {
    private static GraphicsConfiguration graphicsConfiguration;

    private WindowUtil() {
    }

    /**
     * Sets the screen on which windows without an owner are placed. Null selects the default
     * screen.
     */
    public static void setGraphicsConfiguration(GraphicsConfiguration graphicsConfiguration) {
        WindowUtil.graphicsConfiguration = graphicsConfiguration;
    }

    /**
     * Returns the screen on which windows without an owner are placed, or null without a display.
     */
    public static GraphicsConfiguration getGraphicsConfiguration() {
        if (graphicsConfiguration == null && !GraphicsEnvironment.isHeadless()) {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        return graphicsConfiguration;
    }

    /**
     * Returns the focused window, else the last focused visible frame, else null.
     */
    public static Window getActiveWindow() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window != null) {
            return window;
        }
        Window result = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                result = frame;
                if (frame.isFocused()) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the usable area of the screen of the window, without task bars. With a null window,
     * the screen from {@link #setGraphicsConfiguration(GraphicsConfiguration)} is used.
     */
    public static Rectangle getScreenBounds(Window window) {
        GraphicsConfiguration configuration = window != null && window.isShowing() ? window.getGraphicsConfiguration() : getGraphicsConfiguration();
        if (configuration == null) {
            return new Rectangle(0, 0, 1024, 768);
        }
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /**
     * Returns bounds of the given size, centered over the owner if it is showing, else on its
     * screen, and moved and cut so that they lie on that screen.
     */
    public static Rectangle getCenteredBounds(Window owner, Dimension size) {
        Rectangle screen = getScreenBounds(owner);
        Rectangle area = owner != null && owner.isShowing() ? owner.getBounds() : screen;
        Rectangle bounds = new Rectangle(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2, size.width, size.height);
        return fitToScreen(bounds, screen);
    }

    /**
     * Cuts the bounds to the size of the screen and moves them onto it.
     */
    public static Rectangle fitToScreen(Rectangle bounds, Rectangle screen) {
        Rectangle result = new Rectangle(bounds);
        result.width = Math.min(result.width, screen.width);
        result.height = Math.min(result.height, screen.height);
        result.x = Math.max(screen.x, Math.min(result.x, screen.x + screen.width - result.width));
        result.y = Math.max(screen.y, Math.min(result.y, screen.y + screen.height - result.height));
        return result;
    }
}
