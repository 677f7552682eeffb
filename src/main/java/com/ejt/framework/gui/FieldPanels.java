package com.ejt.framework.gui;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Fields combined with buttons.
 */
public class FieldPanels {

    private FieldPanels() {
    }

    /**
     * Puts the field and the button in a row, see
     * {@link SwingHelper#createFieldWithButton(JComponent, JComponent)}.
     */
    public static JPanel createWithButton(JComponent field, JComponent button) {
        return SwingHelper.createFieldWithButton(field, button);
    }
}
