package com.install4j.runtime.beans.formcomponents;

/**
 * A text area for input of several lines.
 */
public class TextAreaComponent extends TextComponent {
    private int columns;
    private int rows = 5;
    private boolean fillVertical;
    private boolean lineWrap;
    private boolean wrapWordStyle;
    private boolean useLabelFont;

    /**
     * Returns the width in multiples of the width of the character m, or 0 to fill the horizontal
     * space.
     */
    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Returns the height in lines. It is greater than zero.
     */
    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Returns whether the component fills the remaining vertical space of a form that does not
     * scroll.
     */
    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public boolean isLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        this.lineWrap = lineWrap;
    }

    public boolean isWrapWordStyle() {
        return wrapWordStyle;
    }

    public void setWrapWordStyle(boolean wrapWordStyle) {
        this.wrapWordStyle = wrapWordStyle;
    }

    public boolean isUseLabelFont() {
        return useLabelFont;
    }

    public void setUseLabelFont(boolean useLabelFont) {
        this.useLabelFont = useLabelFont;
    }
}
