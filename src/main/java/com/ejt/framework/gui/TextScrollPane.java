package com.ejt.framework.gui;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * A scroll pane for a text component, with optional headers and corners.
 */
public class TextScrollPane<T extends JTextComponent> extends ComponentScrollPane {
    private final T textComponent;

    /**
     * The vertical scroll bar is always shown, so wrapped text does not jump when it appears.
     */
    public TextScrollPane(T textComponent) {
        this(textComponent, null, null, null, null, null, null, false, true);
    }

    /**
     * Null headers and corners are left out. The flags show the scroll bars always instead of as
     * needed.
     */
    public TextScrollPane(T textComponent, Component rowHeader, Component columnHeader, Component upperLeft, Component upperRight,
                          Component lowerLeft, Component lowerRight, boolean horizontalAlways, boolean verticalAlways) {
        super(textComponent);
        this.textComponent = textComponent;
        if (rowHeader != null) {
            setRowHeaderView(rowHeader);
        }
        if (columnHeader != null) {
            setColumnHeaderView(columnHeader);
        }
        setCornerIfPresent(UPPER_LEFT_CORNER, upperLeft);
        setCornerIfPresent(UPPER_RIGHT_CORNER, upperRight);
        setCornerIfPresent(LOWER_LEFT_CORNER, lowerLeft);
        setCornerIfPresent(LOWER_RIGHT_CORNER, lowerRight);
        setHorizontalScrollBarPolicy(horizontalAlways ? HORIZONTAL_SCROLLBAR_ALWAYS : HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(verticalAlways ? VERTICAL_SCROLLBAR_ALWAYS : VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    private void setCornerIfPresent(String key, Component corner) {
        if (corner != null) {
            setCorner(key, corner);
        }
    }

    public T getTextComponent() {
        return textComponent;
    }
}
