package com.ejt.framework.gui.properties;

/**
 * Conversions of property values into texts for table cells.
 */
public class DisplayTexts {

    private DisplayTexts() {
    }

    /**
     * Returns the text on one line: line breaks become spaces, and HTML markup of text that
     * starts with "&lt;html&gt;" is removed. Returns null for null.
     */
    public static String toSingleLine(String text) {
        if (text == null) {
            return null;
        }
        String result = text;
        if (result.regionMatches(true, 0, "<html>", 0, 6)) {
            result = result.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "");
        }
        return result.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }
}
