package com.ejt.framework.gui;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JFrame;

/**
 * Base of the main windows. It remembers the last active frame and holds resources that all
 * frames of the same class share.
 */
public class BaseFrame extends JFrame implements ParentWindow, DialogOwner {
    private static final Map<Class<?>, SharedResources> sharedResources = new HashMap<>();
    private static BaseFrame lastActiveFrame;

    private File lastDirectory;

    public BaseFrame() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                lastActiveFrame = BaseFrame.this;
            }

            @Override
            public void windowClosed(WindowEvent e) {
                if (lastActiveFrame == BaseFrame.this) {
                    lastActiveFrame = null;
                }
            }
        });
    }

    /**
     * Returns the last active frame that is still shown, else any shown frame of this kind, else
     * null.
     */
    public static BaseFrame getDefault() {
        if (lastActiveFrame != null && lastActiveFrame.isVisible()) {
            return lastActiveFrame;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof BaseFrame && frame.isVisible()) {
                return (BaseFrame)frame;
            }
        }
        return null;
    }

    /**
     * Returns the directory in which file choosers of this frame start, or null.
     */
    public File getLastDirectory() {
        return lastDirectory;
    }

    /**
     * Sets the directory in which file choosers of this frame start. For a file, its parent
     * directory is taken.
     */
    public void setLastDirectory(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            fileOrDirectory = fileOrDirectory.getParentFile();
        }
        lastDirectory = fileOrDirectory;
    }

    @Override
    public Window asWindow() {
        return this;
    }

    /**
     * Returns the resources shared by all frames of the class of this frame.
     */
    public SharedResources getSharedResources() {
        synchronized (sharedResources) {
            return sharedResources.computeIfAbsent(getClass(), c -> new SharedResources());
        }
    }

    /**
     * Windows that frames of one class share, for example dialogs that are created once. They are
     * disposed when the last frame of the class goes away.
     */
    public static class SharedResources {
        private final Set<Window> windows = Collections.newSetFromMap(new WeakHashMap<>());

        /**
         * Registers a window that is disposed together with these resources. Windows that are no
         * longer referenced elsewhere are forgotten.
         */
        public synchronized void addWindow(Window window) {
            windows.add(window);
        }

        /**
         * Disposes all registered windows and forgets them.
         */
        public synchronized void dispose() {
            for (Window window : new ArrayList<>(windows)) {
                window.dispose();
            }
            windows.clear();
        }
    }
}
