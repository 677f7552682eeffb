package com.ejt.framework.util;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action that runs another action and then a follow-up action. It is enabled when the first
 * action is.
 */
public class CompositeAction extends AbstractAction {
    private final Action action;
    private final Action followUp;

    /**
     * @param name the name, null for the name of the first action
     * @param icon the icon, null for the icon of the first action
     */
    public CompositeAction(Action action, String name, Action followUp, Icon icon) {
        super(name != null ? name : (String)action.getValue(NAME), icon != null ? icon : (Icon)action.getValue(SMALL_ICON));
        this.action = action;
        this.followUp = followUp;
        putValue(SHORT_DESCRIPTION, action.getValue(SHORT_DESCRIPTION));
        setEnabled(action.isEnabled());
        action.addPropertyChangeListener((PropertyChangeEvent e) -> {
            if ("enabled".equals(e.getPropertyName())) {
                setEnabled(action.isEnabled());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action.actionPerformed(e);
        followUp.actionPerformed(e);
    }
}
