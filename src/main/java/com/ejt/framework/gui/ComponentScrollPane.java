package com.ejt.framework.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane that scrolls its view by 16 pixels per wheel or arrow step.
 */
public class ComponentScrollPane extends JScrollPane {
    private static final int UNIT_INCREMENT = 16;

    public ComponentScrollPane(Component view) {
        super(view);
        getVerticalScrollBar().setUnitIncrement(UNIT_INCREMENT);
        getHorizontalScrollBar().setUnitIncrement(UNIT_INCREMENT);
    }
}
