package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * A read-only text that wraps at word boundaries and looks like a label. It is used for
 * explanations below and next to input components.
 */
public class DescriptionTextArea extends JTextArea {
    /**
     * The widest preferred width of a wrapping text before it has been laid out.
     */
    static final int DEFAULT_WIDTH = 400;

    public DescriptionTextArea() {
        this("");
    }

    public DescriptionTextArea(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        updateLabelStyle();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateLabelStyle();
    }

    private void updateLabelStyle() {
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        Color disabled = UIManager.getColor("Label.disabledForeground");
        if (disabled != null) {
            setDisabledTextColor(disabled);
        }
    }

    /**
     * Prefers the text width up to {@link #DEFAULT_WIDTH} and the height of the text wrapped at
     * that width.
     */
    @Override
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : getWrappedSize(this, new Dimension(getUnwrappedWidth(), 0));
    }

    /**
     * Returns the width of the longest line of the text; a wrapping text area reports no such
     * width of its own before it has been laid out.
     */
    private int getUnwrappedWidth() {
        FontMetrics metrics = getFontMetrics(getFont());
        int width = 0;
        for (String line : getText().split("\n")) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        Insets insets = getInsets();
        return width + insets.left + insets.right;
    }

    /**
     * Lets layouts make the text narrower than preferred; it wraps then.
     */
    @Override
    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : new Dimension(10, getPreferredSize().height);
    }

    /**
     * Returns the size of the text of the component wrapped at the unwrapped width up to
     * {@link #DEFAULT_WIDTH}. The current width does not count: a width that an earlier layout
     * gave would keep the text as narrow, and as tall, as it was then.
     */
    static Dimension getWrappedSize(JTextComponent component, Dimension unwrapped) {
        Insets insets = component.getInsets();
        int width = Math.min(unwrapped.width, DEFAULT_WIDTH);
        View view = component.getUI().getRootView(component);
        view.setSize(Math.max(1, width - insets.left - insets.right), Integer.MAX_VALUE);
        int height = (int)Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
        return new Dimension(width, height);
    }
}
