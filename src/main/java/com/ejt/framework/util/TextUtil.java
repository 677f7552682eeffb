package com.ejt.framework.util;

import com.ejt.framework.html.HtmlUtil;

/**
 * Formats values for the HTML report.
 */
public class TextUtil {
    /**
     * Returns "[not set]" for a null or blank value, else the value escaped for HTML.
     */
    public static String formatValue(String value) {
        return value == null || value.trim().isEmpty() ? "[not set]" : HtmlUtil.escape(value);
    }
}
