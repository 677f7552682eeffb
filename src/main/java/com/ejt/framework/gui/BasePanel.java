package com.ejt.framework.gui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base of the panels that fill the editor area of a view. It keeps a small margin to the edges.
 */
public class BasePanel extends JPanel {

    public BasePanel() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
}
