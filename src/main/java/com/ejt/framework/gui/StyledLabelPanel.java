package com.ejt.framework.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

/**
 * A panel with a styled label whose text uses the annotations of {@link StyledLabelBuilder}.
 */
public class StyledLabelPanel extends JPanel {
    private final StyledLabel styledLabel;

    public StyledLabelPanel(boolean lineWrap) {
        super(new BorderLayout());
        setOpaque(false);
        styledLabel = new StyledLabel();
        styledLabel.setLineWrap(lineWrap);
        add(styledLabel, BorderLayout.CENTER);
    }

    /**
     * Sets the text, for example "{Name:b} of the variable".
     */
    public void setLabelText(String text) {
        StyledLabelBuilder.setStyledText(styledLabel, text);
    }

    public StyledLabel getStyledLabel() {
        return styledLabel;
    }

    public JComponent getLabelComponent() {
        return styledLabel;
    }
}
