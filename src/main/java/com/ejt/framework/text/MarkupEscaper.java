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
        for (char c : text.toCharArray()) {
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
                result.append("&#").append((int)c).append(';');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
