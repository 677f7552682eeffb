package com.ejt.framework.gui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that runs an action and follows its enabled state, but shows its own text.
 */
public class ActionButton extends JButton {

    public ActionButton(String text, Action action) {
        super(action);
        setHideActionText(true);
        setText(text);
    }
}
