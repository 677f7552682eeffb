package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button that looks like a hyperlink. It runs the action but shows its own text.
 */
public class LinkButton extends JButton {
    private static final Color LINK_COLOR = new Color(0, 0, 204);

    public LinkButton(String text, Action action) {
        super(action);
        setHideActionText(true);
        setText("<html><u>" + text + "</u></html>");
        setForeground(LINK_COLOR);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
