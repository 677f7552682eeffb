package com.ejt.framework.gui;

/**
 * A sub menu, see {@link BaseMenu}.
 */
public class StandardMenu extends BaseMenu {

    public StandardMenu(String title) {
        super(title);
    }
}
