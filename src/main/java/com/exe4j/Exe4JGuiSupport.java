package com.exe4j;

import com.ejt.framework.gui.ResourceImageIcon;

/**
 * The images that the framework shares between its applications, under images/ next to this
 * class.
 */
public class Exe4JGuiSupport extends GuiSupport {
    public final static ResourceImageIcon.UrlResolver imageResolver = name -> Exe4JGuiSupport.class.getResource("images/" + name);

    private Exe4JGuiSupport() {
    }
}
