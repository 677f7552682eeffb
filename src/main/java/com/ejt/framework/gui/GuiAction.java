package com.ejt.framework.gui;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * An action that can also be shown as a toggle button that follows its selected state.
 */
public abstract class GuiAction extends BaseAction implements ToggleAction {

    protected GuiAction() {
    }

    /**
     * Creates a tool bar toggle button that shows and changes the selected state of this action.
     */
    public JToggleButton createToggleButton(boolean showText) {
        JToggleButton button = new JToggleButton();
        initToolBarButton(button, showText);
        return button;
    }

    /**
     * Creates a check box menu item that shows and changes the selected state of this action.
     */
    public JCheckBoxMenuItem createMenuItem() {
        return new JCheckBoxMenuItem(this);
    }
}
