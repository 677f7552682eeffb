package com.ejt.framework.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * A read-only HTML text that wraps and looks like a label. Text without an html tag is treated as
 * the body of an HTML document. Links are reported to hyperlink listeners.
 */
public class HtmlTextPane extends JEditorPane {

    public HtmlTextPane(String text) {
        super("text/html", "");
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(UIManager.getFont("Label.font"));
        setText(text);
    }

    @Override
    public void setText(String text) {
        super.setText(toHtml(text));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Color color = UIManager.getColor(enabled ? "Label.foreground" : "Label.disabledForeground");
        if (color != null) {
            setForeground(color);
        }
    }

    /**
     * Prefers the text width up to a limit and the height of the text wrapped at that width, or
     * at the width that it is shown at where that is narrower.
     */
    @Override
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : DescriptionTextArea.getWrappedSize(this, -1);
    }

    /**
     * Lets layouts make the text narrower than preferred; it wraps then.
     */
    @Override
    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : new Dimension(10, getPreferredSize().height);
    }

    /**
     * Returns the text as an HTML document: unchanged if it starts with an html tag, else
     * wrapped in one.
     */
    static String toHtml(String text) {
        if (text == null) {
            return "<html></html>";
        }
        return text.regionMatches(true, 0, "<html>", 0, 6) ? text : "<html>" + text + "</html>";
    }
}
