package com.ejt.framework.gui.toolbar;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar with actions on its left and on its right side.
 */
public class ActionToolBar extends JToolBar {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final Box leftBox = Box.createHorizontalBox();
    private final Box rightBox = Box.createHorizontalBox();

    public ActionToolBar() {
        setFloatable(false);
        add(leftBox);
        add(Box.createHorizontalGlue());
        add(rightBox);
    }

    /**
     * Adds a button for the action on the given side, {@link #LEFT} or {@link #RIGHT}.
     */
    public JButton addAction(Action action, int side) {
        JButton button = new JButton(action);
        button.setFocusable(false);
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        (side == RIGHT ? rightBox : leftBox).add(button);
        revalidate();
        return button;
    }
}
