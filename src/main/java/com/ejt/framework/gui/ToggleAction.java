package com.ejt.framework.gui;

import javax.swing.Action;

/**
 * An action with a selected state that toggle buttons and check box menu items show.
 */
public interface ToggleAction extends Action {

    default boolean isSelected() {
        return Boolean.TRUE.equals(getValue(SELECTED_KEY));
    }

    default void setSelected(boolean selected) {
        putValue(SELECTED_KEY, selected);
    }
}
