package com.ejt.framework.gui;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A small button with icon and text that stands in a row next to a label and is as high as the
 * label.
 */
public class ToolButton extends JButton {
    private final JComponent rowComponent;

    public ToolButton(String toolTip, String text, Icon icon, JComponent rowComponent) {
        super(text, icon);
        this.rowComponent = rowComponent;
        setToolTipText(toolTip);
        ButtonStyler.applyCompactStyle(this);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (rowComponent != null) {
            size.height = Math.max(size.height, rowComponent.getPreferredSize().height);
        }
        return size;
    }
}
