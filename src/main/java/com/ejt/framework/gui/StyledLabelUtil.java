package com.ejt.framework.gui;

import javax.swing.Icon;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

/**
 * Helpers for the markup of {@link StyledLabelBuilder}, in which "{text:style}" gives a part of
 * the text a style.
 */
public class StyledLabelUtil {

    private StyledLabelUtil() {
    }

    /**
     * Escapes the characters that have a meaning in the markup, so the text is shown as it is.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}' || c == ':') {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * An object that describes itself with styled markup.
     */
    public interface StyledDescription {
        String getStyledDescription();
    }

    /**
     * An object whose display text is styled markup.
     */
    public interface StyledTextProvider {
        String getStyledText();
    }

    /**
     * The text and style ranges of a styled label, kept as a value that renderers can show again.
     */
    public static class StyledValue {
        private final String value;
        private final StyleRange[] styleRanges;

        public StyledValue(StyledLabel label) {
            this.value = label.getText();
            this.styleRanges = label.getStyleRanges();
        }

        /**
         * Returns the plain text.
         */
        public String getValue() {
            return value;
        }

        public StyleRange[] getStyleRanges() {
            return styleRanges.clone();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Text, style ranges and icon of a styled label.
     */
    public static class StyledLabelData extends StyledValue {
        private final Icon icon;

        public StyledLabelData(StyledLabel label) {
            super(label);
            this.icon = label.getIcon();
        }

        public Icon getIcon() {
            return icon;
        }
    }
}
