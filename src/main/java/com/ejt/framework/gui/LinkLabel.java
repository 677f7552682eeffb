/*
 * Shows underlined text in link colour and runs an action on a mouse click, with the label as the
 * event source.
 */
package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

/**
 * A label that looks like a hyperlink and runs an action when it is clicked.
 */
public class LinkLabel extends JLabel {
    private static final Color LINK_COLOR = new Color(0, 0, 204);

    public LinkLabel(String text, Action action) {
        super("<html><u>" + text + "</u></html>");
        setForeground(LINK_COLOR);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        Object description = action.getValue(Action.SHORT_DESCRIPTION);
        if (description != null) {
            setToolTipText(description.toString());
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click does nothing while either the label or the action is disabled, so
                // disabling either one blocks the link.
                if (isEnabled() && action.isEnabled()) {
                    // The action command is the plain constructor text without the html markup,
                    // and the modifiers are always 0.
                    action.actionPerformed(new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, text, e.getWhen(), 0));
                }
            }
        });
    }
}
