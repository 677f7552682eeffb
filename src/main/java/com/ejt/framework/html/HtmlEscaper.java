package com.ejt.framework.html;

/**
 * Escapes text for HTML, see {@link HtmlUtil#escape(String)}.
 */
public class HtmlEscaper {
    public static String escape(String text) {
        return HtmlUtil.escape(text);
    }

    public static String escapeHtml(String text) {
        return HtmlUtil.escape(text);
    }
}
