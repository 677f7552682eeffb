package com.ejt.framework.gui;

import javax.swing.JComponent;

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
    public static JComponent createWithButton(JComponent field, JComponent button) {
        return SwingHelper.createFieldWithButton(field, button);
    }
}
