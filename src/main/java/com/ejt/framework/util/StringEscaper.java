package com.ejt.framework.util;

/**
 * Escapes strings with backslash sequences, so that values with line breaks or tabs fit in one
 * line.
 */
public class StringEscaper {
    /**
     * Writes a backslash as "\\", a line feed as "\n", a carriage return as "\r" and a tab as
     * "\t". Null gives null.
     */
    public static String escape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    result.append("\\\\");
                    break;
                case '\n':
                    result.append("\\n");
                    break;
                case '\r':
                    result.append("\\r");
                    break;
                case '\t':
                    result.append("\\t");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }
}
