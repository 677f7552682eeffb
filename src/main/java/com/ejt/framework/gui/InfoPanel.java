package com.ejt.framework.gui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A panel that shows information instead of an editor, on the background of text components.
 */
public class InfoPanel extends BasePanel {

    public InfoPanel() {
        Color background = UIManager.getColor("TextArea.background");
        if (background != null) {
            setBackground(background);
        }
    }
}
