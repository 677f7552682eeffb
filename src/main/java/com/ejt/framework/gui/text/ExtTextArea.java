package com.ejt.framework.gui.text;

import java.awt.KeyboardFocusManager;

import javax.swing.JTextArea;

/**
 * Multi-line text area in which Tab and Shift-Tab move the focus instead of inserting a tab
 * character, so it can be placed among other form fields.
 */
public class ExtTextArea extends JTextArea {

    public ExtTextArea() {
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }
}
