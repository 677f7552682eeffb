package com.ejt.framework.gui.text;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Markup for styled log lines. A marker switches the style of the rest of the line; a line
 * starts in the plain style. {@link #withTitle(String)} starts a link whose action command is the
 * title and whose text is the rest of the line. An instance holds the text attributes for each
 * marker.
 */
public class TextStyles {

    /** Starts every marker. */
    public static final char MARKER = '\u0002';
    /** Ends the argument of a marker that carries one. */
    public static final char ARGUMENT_END = '\u0003';

    public static final char HEADING_CODE = 'h';
    public static final char WARNING_CODE = 'w';
    public static final char SUCCESS_CODE = 's';
    public static final char EMPHASIS_CODE = 'e';
    public static final char STYLE_CODE = 'c';
    public static final char LINK_CODE = 'l';

    public static final String HEADING = "" + MARKER + HEADING_CODE;
    public static final String WARNING = "" + MARKER + WARNING_CODE;
    public static final String SUCCESS = "" + MARKER + SUCCESS_CODE;
    public static final String EMPHASIS = "" + MARKER + EMPHASIS_CODE;

    private final Map<Character, SimpleAttributeSet> attributes = new HashMap<>();
    private final Map<String, SimpleAttributeSet> namedStyles = new HashMap<>();

    public TextStyles() {
        attributes.put(HEADING_CODE, create(null, true, false, false));
        attributes.put(WARNING_CODE, create(new Color(0xb0, 0x40, 0x00), false, false, false));
        attributes.put(SUCCESS_CODE, create(new Color(0x00, 0x80, 0x00), false, false, false));
        attributes.put(EMPHASIS_CODE, create(null, true, false, false));
        attributes.put(LINK_CODE, create(new Color(0x00, 0x00, 0xcc), false, false, true));
        // The unnamed style marks hints.
        namedStyles.put("", create(Color.GRAY, false, true, false));
    }

    /**
     * Returns a marker that starts a link. The title is the link's action command.
     */
    public static String withTitle(String title) {
        return "" + MARKER + LINK_CODE + title + ARGUMENT_END;
    }

    /**
     * Returns a marker that switches to a named style. The empty name is the hint style.
     */
    public static String withStyle(String styleName) {
        return "" + MARKER + STYLE_CODE + styleName + ARGUMENT_END;
    }

    /**
     * Returns whether the marker with this code carries an argument up to {@link #ARGUMENT_END}.
     */
    public static boolean hasArgument(char code) {
        return code == LINK_CODE || code == STYLE_CODE;
    }

    /**
     * Removes all markers from a line.
     */
    public static String strip(String line) {
        StringBuilder builder = new StringBuilder(line.length());
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == MARKER && i + 1 < line.length()) {
                char code = line.charAt(i + 1);
                i += 2;
                if (hasArgument(code)) {
                    int end = line.indexOf(ARGUMENT_END, i);
                    i = end < 0 ? line.length() : end + 1;
                }
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * Returns the attributes for a marker code, with the argument of a style marker naming the
     * style. Returns null for an unknown code or style name.
     */
    public AttributeSet getAttributes(char code, String argument) {
        if (code == STYLE_CODE) {
            return namedStyles.get(argument == null ? "" : argument);
        }
        return attributes.get(code);
    }

    private static SimpleAttributeSet create(Color color, boolean bold, boolean italic, boolean underline) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        if (color != null) {
            StyleConstants.setForeground(set, color);
        }
        StyleConstants.setBold(set, bold);
        StyleConstants.setItalic(set, italic);
        StyleConstants.setUnderline(set, underline);
        return set;
    }
}
