package com.ejt.framework.gui;

import com.ejt.framework.util.IconMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon modes of tool bars, one per context (null is the main window), and the icon style.
 */
public class IconStyle {
    private static final Map<String, IconMode> iconModes = new HashMap<>();
    private static int style;

    private IconStyle() {
    }

    public static synchronized void setIconMode(String context, IconMode iconMode) {
        iconModes.put(context, iconMode);
    }

    /**
     * Returns null if no mode was set for the context.
     */
    public static synchronized IconMode getIconMode(String context) {
        return iconModes.get(context);
    }

    public static synchronized void setStyle(int style) {
        IconStyle.style = style;
    }

    public static synchronized int getStyle() {
        return style;
    }

    /**
     * Returns true if tool bar buttons of the context show their text. Modes whose name does not
     * mention text show icons only.
     */
    public static boolean isTextShown(String context) {
        IconMode iconMode = getIconMode(context);
        return iconMode == null || iconMode.toString().toUpperCase().contains("TEXT");
    }

    /**
     * Returns true if tool bar buttons of the context use small icons.
     */
    public static boolean isSmallIcons(String context) {
        IconMode iconMode = getIconMode(context);
        return iconMode != null && iconMode.toString().toUpperCase().contains("SMALL");
    }
}
