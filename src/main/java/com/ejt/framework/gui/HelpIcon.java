package com.ejt.framework.gui;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A help icon that shows an HTML help text as tool tip. It is enabled while any of the components
 * it explains is.
 */
public class HelpIcon extends JLabel {
    private static final Icon ICON = FrameworkIcons.getIcon("help_16.png");

    public HelpIcon(String helpText, JComponent[] components) {
        super(ICON);
        setToolTipText(HtmlTextPane.toHtml(helpText));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        Runnable update = () -> {
            boolean enabled = components.length == 0;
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
