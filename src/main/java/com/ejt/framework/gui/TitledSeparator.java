/*
 * Puts the title and the separator in one row without insets, and the growing second column
 * stretches the line.
 */
package com.ejt.framework.gui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * A bold title followed by a line across the remaining width.
 */
public class TitledSeparator extends JPanel {

    public TitledSeparator(String title) {
        super(new MigLayout("insets 0", "[][grow]"));
        setOpaque(false);
        JLabel label = new JLabel(title);
        Font font = UIManager.getFont(SectionPanels.SECTION_FONT_KEY);
        // Without a section font in the UIManager defaults, the label's own font is made bold.
        label.setFont(font != null ? font : label.getFont().deriveFont(Font.BOLD));
        add(label);
        add(new JSeparator(), "growx");
    }
}
