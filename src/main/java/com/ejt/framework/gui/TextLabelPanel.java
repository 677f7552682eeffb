/*
 * Wraps one text field that fills the panel; callers set and read the text through
 * getTextComponent.
 */
package com.ejt.framework.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text that looks like a label but can be selected and copied.
 */
public class TextLabelPanel extends JPanel {
    private final JTextField textComponent;

    public TextLabelPanel(boolean editable) {
        super(new BorderLayout());
        setOpaque(false);
        textComponent = new JTextField();
        textComponent.setEditable(editable);
        // Read-only fields lose their background, border and field font so they blend in like a
        // label, while editable ones keep the normal field look.
        if (!editable) {
            textComponent.setOpaque(false);
            textComponent.setBorder(BorderFactory.createEmptyBorder());
            textComponent.setFont(UIManager.getFont("Label.font"));
        }
        add(textComponent, BorderLayout.CENTER);
    }

    public JTextField getTextComponent() {
        return textComponent;
    }
}
