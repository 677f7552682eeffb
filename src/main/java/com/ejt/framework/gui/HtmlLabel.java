package com.ejt.framework.gui;

import javax.swing.JComponent;

/**
 * An HTML text that wraps and looks like a label, see {@link HtmlTextPane}. It can be bound to the
 * components it describes, whose enabled state it follows.
 */
public class HtmlLabel extends HtmlTextPane {

    public HtmlLabel(String text) {
        super(text);
    }

    /**
     * The label is enabled while any of the components is.
     */
    public HtmlLabel(String text, JComponent[] components) {
        super(text);
        Runnable update = () -> {
            boolean enabled = false;
            for (JComponent component : components) {
                enabled |= component.isEnabled();
            }
            setEnabled(enabled);
        };
        for (JComponent component : components) {
            component.addPropertyChangeListener("enabled", e -> update.run());
        }
        update.run();
    }
}
