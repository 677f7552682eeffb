package com.ejt.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits command-line like text into its white-space separated arguments and tells which of
 * them were quoted.
 */
public class QuoteUtil {

    /**
     * One argument: its text without the quotes and whether quotes occurred in it.
     */
    public static class Part {
        private final String text;
        private final boolean quoted;

        public Part(String text, boolean quoted) {
            this.text = text;
            this.quoted = quoted;
        }

        public String getText() {
            return text;
        }

        public boolean isQuoted() {
            return quoted;
        }
    }

    /**
     * Splits at white space outside double or single quotes. For example, -Xmx1g -Dname="a b"
     * gives the unquoted part -Xmx1g and the quoted part -Dname=a b.
     */
    public static List<Part> split(String text) {
        List<Part> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inPart = false;
        boolean quoted = false;
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                quoted = true;
                inPart = true;
            } else if (Character.isWhitespace(c)) {
                if (inPart) {
                    parts.add(new Part(current.toString(), quoted));
                    current.setLength(0);
                    inPart = false;
                    quoted = false;
                }
            } else {
                current.append(c);
                inPart = true;
            }
        }
        if (inPart) {
            parts.add(new Part(current.toString(), quoted));
        }
        return parts;
    }
}
