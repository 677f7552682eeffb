package com.ejt.framework.gui;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Styles for buttons that sit in tool bars and next to fields.
 */
public class ButtonStyler {
    private static final Insets SMALL_MARGIN = new Insets(1, 1, 1, 1);

    private ButtonStyler() {
    }

    /**
     * Makes the button flat: no focus, a small margin, and a border only while the mouse is over
     * it.
     */
    public static void applyToolbarStyle(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(SMALL_MARGIN);
        button.setRolloverEnabled(true);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (button.isEnabled()) {
                    button.setBorderPainted(true);
                    button.setContentAreaFilled(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                button.setBorderPainted(false);
                button.setContentAreaFilled(false);
            }
        });
    }

    /**
     * Gives the button a small margin and takes it out of the focus cycle, for buttons next to
     * fields and in table cells.
     */
    public static void applyCompactStyle(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(SMALL_MARGIN);
    }
}
