package com.ejt.framework.gui;

import java.awt.EventQueue;

import javax.swing.JLabel;

/**
 * A label whose text may be set from any thread; the change is applied on the event dispatch
 * thread.
 */
public class DynamicLabel extends JLabel {

    public DynamicLabel() {
    }

    public DynamicLabel(String text) {
        super(text);
    }

    @Override
    public void setText(String text) {
        if (EventQueue.isDispatchThread()) {
            super.setText(text);
        } else {
            EventQueue.invokeLater(() -> super.setText(text));
        }
    }
}
