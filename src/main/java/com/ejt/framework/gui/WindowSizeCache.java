package com.ejt.framework.gui;

/**
 * The remembered window sizes, see {@link WindowBoundsStore}.
 */
public class WindowSizeCache {

    private WindowSizeCache() {
    }

    /**
     * Forgets the remembered sizes of all windows.
     */
    public static void clear() {
        WindowBoundsStore.clear();
    }
}
