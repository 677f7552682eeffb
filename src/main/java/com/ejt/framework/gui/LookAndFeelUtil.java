package com.ejt.framework.gui;

import javax.swing.UIManager;

/**
 * Sets the look and feel and remembers that one was chosen.
 */
public class LookAndFeelUtil {
    private static volatile boolean lookAndFeelSet;

    private LookAndFeelUtil() {
    }

    /**
     * Sets the look and feel with the class name. If it is not available, the current one stays
     * and the error is printed.
     */
    public static boolean setLookAndFeel(String className) {
        try {
            UIManager.setLookAndFeel(className);
            lookAndFeelSet = true;
            return true;
        } catch (Exception | LinkageError e) {
            System.err.println("Look and feel " + className + " is not available: " + e);
            return false;
        }
    }

    /**
     * Returns true if a look and feel was set here or with the swing.defaultlaf system property.
     */
    public static boolean isLookAndFeelSet() {
        return lookAndFeelSet || System.getProperty("swing.defaultlaf") != null;
    }
}
