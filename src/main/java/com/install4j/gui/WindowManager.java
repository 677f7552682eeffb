/*
 * Process-wide registry of open project frames, kept in the order they were added and without
 * duplicates. Each add or remove re-evaluates whether cycling is allowed and pushes that flag to
 * every frame's menu. When the last frame of a given class is removed, that frame's shared
 * resources are disposed. cycleWindow and bringToFront move focus between registered frames,
 * wrapping around at either end.
 */
package com.install4j.gui;

import com.ejt.framework.gui.BaseFrame;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WindowManager {
    private static LinkedList<ProjectFrame> windows;
    private static List<ProjectFrame> readOnlyWindows;

    static {
        windows = new LinkedList<>();
        // The unmodifiable list is a live view of windows, not a copy, so readers see later adds
        // and removes but cannot change the list.
        readOnlyWindows = Collections.unmodifiableList(windows);
    }

    private WindowManager() {
    }

    public static List<ProjectFrame> getReadOnlyWindows() {
        return readOnlyWindows;
    }

    public static void refreshWindowStates() {
        // Cycling is only enabled when at least two windows are registered.
        final boolean allowCycling = windows.size() > 1;
        for (final ProjectFrame projectFrame : windows) {
            projectFrame.getRecentMenu().setCyclingEnabled(allowCycling);
        }
    }

    public static void addWindow(final ProjectFrame window) {
        if (windows.contains(window)) {
            return;
        }
        windows.addLast(window);
        refreshWindowStates();
    }

    public static void removeWindow(final ProjectFrame window) {
        windows.remove(window);
        refreshWindowStates();

        for (final ProjectFrame projectFrame : windows) {
            // Matches on the exact runtime class, so a subclass counts as a different kind of
            // window.
            if (projectFrame.getClass() == window.getClass()) {
                return;
            }
        }
        // no more windows of this kind
        window.getSharedResources().dispose();
    }

    public static void cycleWindow(final boolean forward, final ProjectFrame current) {
        final ListIterator iterator = windows.listIterator();

        // Advances until current has been returned, leaving the cursor just after it; if current
        // is not registered, the cursor ends after the last element.
        while (iterator.hasNext() && iterator.next() != current) {
            ;
        }
        ProjectFrame nextWindow;
        if (forward) {
            // Forward takes the element after current, or wraps to the first. Example with [A, B,
            // C]: current B gives C, and current C gives A.
            if (iterator.hasNext()) {
                nextWindow = (ProjectFrame) iterator.next();
            }
            else {
                nextWindow = windows.getFirst();
            }
        }
        else {
            // The first previous() steps back over current itself, and a second previous() gives
            // the window before it. If nothing lies before current, it wraps to the last. Example
            // with [A, B, C]: current B gives A, and current A gives C.
            if (iterator.hasPrevious() && iterator.previous() != null && iterator.hasPrevious()) {
                nextWindow = (ProjectFrame) iterator.previous();
            }
            else {
                nextWindow = windows.getLast();
            }
        }
        bringToFront((BaseFrame) nextWindow);
    }

    public static void bringToFront(final BaseFrame window) {
        // Bit 0x1 of the extended state is AWT's ICONIFIED flag; a minimised window is reset to
        // state 0 before toFront. That also clears a maximised state.
        if ((window.getExtendedState() & 0x1) != 0x0) {
            window.setExtendedState(0);
        }
        window.toFront();
    }
}
