package com.ejt.framework.gui;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

/**
 * An action with a name and an icon, for menu items.
 */
public abstract class IconAction extends BaseAction {

    protected IconAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Sets the mnemonic from a character, for example 'c' for the C key.
     */
    public void setMnemonic(char mnemonic) {
        putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(mnemonic));
    }
}
