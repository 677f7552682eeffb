package com.ejt.framework.gui;

import java.awt.Rectangle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Remembers the bounds of windows by an ID in the user preferences. While it is disabled, nothing
 * is read or written.
 */
public class WindowBoundsStore {
    private static final String NODE_NAME = "com/ejt/framework/gui/windowBounds";
    private static volatile boolean enabled = true;

    private WindowBoundsStore() {
    }

    public static void setEnabled(boolean enabled) {
        WindowBoundsStore.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the stored bounds of the window with the ID, or null if none are stored or the store
     * is disabled.
     */
    public static Rectangle getBounds(String id) {
        if (!enabled || id == null) {
            return null;
        }
        String value = getNode().get(toKey(id), null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Stores the bounds of the window with the ID if the store is enabled.
     */
    public static void putBounds(String id, Rectangle bounds) {
        if (enabled && id != null && bounds != null) {
            getNode().put(toKey(id), bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
        }
    }

    /**
     * Forgets all stored bounds.
     */
    public static void clear() {
        try {
            getNode().clear();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the preferences key of the ID: its last Preferences.MAX_KEY_LENGTH characters, since
     * the preferences take no longer keys.
     */
    private static String toKey(String id) {
        return id.length() > Preferences.MAX_KEY_LENGTH ? id.substring(id.length() - Preferences.MAX_KEY_LENGTH) : id;
    }

    private static Preferences getNode() {
        return Preferences.userRoot().node(NODE_NAME);
    }
}
