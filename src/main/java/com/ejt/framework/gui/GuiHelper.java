package com.ejt.framework.gui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List helpers.
 */
public class GuiHelper {

    private GuiHelper() {
    }

    /**
     * Sets the renderer and updates the row heights of the list for it.
     */
    public static <E> void setCellRenderer(JList<E> list, ListCellRenderer<? super E> renderer) {
        list.setCellRenderer(renderer);
        list.setFixedCellHeight(-1);
        list.revalidate();
        list.repaint();
    }
}
