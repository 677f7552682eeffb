package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Builds rows and columns of components.
 */
public class BoxFactory {
    private static final int GAP = 5;

    private BoxFactory() {
    }

    /**
     * Creates a box that lines the components up along the axis ({@link SwingConstants#HORIZONTAL}
     * or {@link SwingConstants#VERTICAL}) with a small gap between neighbouring components. Glue
     * and struts keep their own size.
     */
    public static Box createBox(Component[] components, int axis) {
        boolean horizontal = axis == SwingConstants.HORIZONTAL;
        Box box = horizontal ? Box.createHorizontalBox() : Box.createVerticalBox();
        Component previous = null;
        for (Component component : components) {
            if (previous != null && isContent(previous) && isContent(component)) {
                box.add(Box.createRigidArea(horizontal ? new Dimension(GAP, 0) : new Dimension(0, GAP)));
            }
            box.add(component);
            previous = component;
        }
        return box;
    }

    private static boolean isContent(Component component) {
        return !(component instanceof Box.Filler) && (component instanceof JComponent || component.isVisible());
    }
}
