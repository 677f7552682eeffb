package com.ejt.framework.gui;

import com.ejt.framework.util.IconMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Objects;

import javax.swing.AbstractButton;

/**
 * Changes the icon mode of a context and applies it to the tool bar buttons that are shown.
 */
public class IconManager {

    private IconManager() {
    }

    public static void setIconMode(String context, IconMode iconMode) {
        IconStyle.setIconMode(context, iconMode);
    }

    /**
     * Applies the current icon mode of the context to the tool bar buttons of all windows that
     * {@link BaseAction} created for that context.
     */
    public static void updateIcons(String context) {
        for (Window window : Window.getWindows()) {
            updateIcons(window, context);
            window.validate();
            window.repaint();
        }
    }

    private static void updateIcons(Component component, String context) {
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton)component;
            Object action = button.getClientProperty(BaseAction.TOOL_BAR_ACTION_KEY);
            if (action instanceof BaseAction && Objects.equals(button.getClientProperty(BaseAction.ICON_CONTEXT_KEY), context)) {
                ((BaseAction)action).applyIconMode(button, context);
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container)component).getComponents()) {
                updateIcons(child, context);
            }
        }
    }
}
