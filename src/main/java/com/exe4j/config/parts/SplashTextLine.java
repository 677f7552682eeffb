/*
 * Holds one splash-screen text line's text, box and font settings and stores them as attributes of
 * its element. Setters fire a property change with the old and new value before storing, and
 * readAttributes and writeAttributes handle the same eight keys in the same order, after the
 * superclass attributes.
 */
package com.exe4j.config.parts;

import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExeConfigPart;
import com.exe4j.config.items.ResourceArea;

import org.jdom2.Element;

/**
 * A line of text on the splash screen: its text, position, size and font.
 */
public class SplashTextLine extends ExeConfigPart implements ResourceArea {
    private static final String TEXT_KEY = "text";
    private static final String X_KEY = "x";
    private static final String Y_KEY = "y";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String FONT_SIZE_KEY = "fontSize";
    private static final String COLOR_KEY = "fontColor";
    private static final String BOLD_KEY = "bold";

    /**
     * Starting values for a new line: empty text at 0,0 in a 200 by 20 box with font size 8.
     */
    private String text = "";
    private int x;
    private int y;
    private int width = 200;
    private int height = 20;
    private int fontSize = 8;
    private String color = "000000";
    private boolean bold;

    public SplashTextLine(ExeConfig owner, String tagName) {
        super(owner, tagName);
    }

    /**
     * The text passes through translate with the resolve flag, while getX and the other numeric
     * getters return the stored value as it is.
     */
    public String getText(boolean resolve) {
        return translate(text, resolve);
    }

    /**
     * The change event is fired before the field is set, so the old value is passed explicitly.
     */
    public void setText(String text) {
        firePropertyChange(TEXT_KEY, this.text, text);
        this.text = text;
    }

    @Override
    public int getX() {
        return x;
    }

    public void setX(int x) {
        firePropertyChange(X_KEY, this.x, x);
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    public void setY(int y) {
        firePropertyChange(Y_KEY, this.y, y);
        this.y = y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * The stored color string, untranslated; getColor(boolean) passes it through translate.
     */
    public String getColor() {
        return color;
    }

    @Override
    public String getColor(boolean resolve) {
        return translate(color, resolve);
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        // Each value is read with the field's current value as the fallback argument, and the
        // color is read under the key fontColor rather than color.
        text = readString(element, TEXT_KEY, text);
        x = readInt(element, X_KEY, x);
        y = readInt(element, Y_KEY, y);
        width = readInt(element, WIDTH_KEY, width);
        height = readInt(element, HEIGHT_KEY, height);
        fontSize = readInt(element, FONT_SIZE_KEY, fontSize);
        color = readString(element, COLOR_KEY, color);
        bold = readBoolean(element, BOLD_KEY, bold);
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        writeString(element, TEXT_KEY, text);
        writeInt(element, X_KEY, x);
        writeInt(element, Y_KEY, y);
        writeInt(element, WIDTH_KEY, width);
        writeInt(element, HEIGHT_KEY, height);
        writeInt(element, FONT_SIZE_KEY, fontSize);
        writeString(element, COLOR_KEY, color);
        writeBoolean(element, BOLD_KEY, bold);
    }
}
