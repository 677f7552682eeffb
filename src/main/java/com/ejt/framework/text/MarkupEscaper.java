package com.ejt.framework.text;

/**
 * Escapes text for XML and HTML markup.
 */
public class MarkupEscaper {
    /**
     * Replaces '&amp;', '&lt;' and '&gt;' by entities.
     *
     * @param nonAsciiAsReferences true to write characters outside ASCII as numeric character
     *                             references
     * @param escapeQuotes true to replace quotes too, for text in attribute values
     */
    public static String escape(String text, boolean nonAsciiAsReferences, boolean escapeQuotes) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                result.append("&amp;");
            } else if (c == '<') {
                result.append("&lt;");
            } else if (c == '>') {
                result.append("&gt;");
            } else if (escapeQuotes && c == '"') {
                result.append("&quot;");
            } else if (escapeQuotes && c == '\'') {
                result.append("&apos;");
            } else if (nonAsciiAsReferences && c > 127) {
                int codePoint = text.codePointAt(i);
                result.append("&#").append(codePoint).append(';');
                i += Character.charCount(codePoint) - 1;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
