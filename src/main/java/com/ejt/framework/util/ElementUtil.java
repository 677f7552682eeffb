package com.ejt.framework.util;

import org.jdom2.Element;

/**
 * Writes settings values as attributes of an element, in the form the config classes read back.
 */
public class ElementUtil {

    /**
     * A null value is not written, so reading falls back to the default.
     */
    public static void writeString(Element element, String key, String value) {
        if (value != null) {
            element.setAttribute(key, value);
        }
    }

    public static void writeBoolean(Element element, String key, boolean value) {
        element.setAttribute(key, String.valueOf(value));
    }
}
