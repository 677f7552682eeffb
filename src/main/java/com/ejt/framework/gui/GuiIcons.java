/*
 * Holds a shared add icon, loaded once through the framework icon resolver.
 */
package com.ejt.framework.gui;

import javax.swing.Icon;

/**
 * Icons of common commands.
 */
public class GuiIcons {
    public static final Icon ADD = FrameworkIcons.getIcon("add_16.png");

    private GuiIcons() {
    }
}
