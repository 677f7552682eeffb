package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;

/**
 * Base class of form components with a label, whose text, color and font are configured.
 */
public abstract class AbstractLabelComponent extends AbstractFormComponent implements FormEnvironmentContainer, SystemLoaded {
    private String labelText = "";
    private Color labelColor;
    private Font labelFont;
    private FontType labelFontType = FontType.DEFAULT;
    private FontStyle labelFontStyle = FontStyle.PLAIN;
    private int labelFontSizePercent = 100;

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    /**
     * Returns the color of the label font, or null for the default color.
     */
    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Returns the font of the label if the font type is custom.
     */
    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public FontType getLabelFontType() {
        return labelFontType;
    }

    public void setLabelFontType(FontType labelFontType) {
        this.labelFontType = labelFontType;
    }

    /**
     * Returns the style of the label font if the font type is derived.
     */
    public FontStyle getLabelFontStyle() {
        return labelFontStyle;
    }

    public void setLabelFontStyle(FontStyle labelFontStyle) {
        this.labelFontStyle = labelFontStyle;
    }

    /**
     * Returns the size of the label font in percent of the default font if the font type is
     * derived.
     */
    public int getLabelFontSizePercent() {
        return labelFontSizePercent;
    }

    public void setLabelFontSizePercent(int labelFontSizePercent) {
        this.labelFontSizePercent = labelFontSizePercent;
    }

    /**
     * The style of a font that is derived from the default font.
     */
    public enum FontStyle {
        PLAIN("Plain"),
        BOLD("Bold"),
        ITALIC("Italic"),
        BOLD_ITALIC("Bold italic");

        private final String description;

        FontStyle(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
