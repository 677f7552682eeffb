package com.ejt.framework.util;

import org.jdom2.Element;

/**
 * Writes values as attributes of JDOM elements. A null value writes nothing.
 */
public class XmlUtils {

    public static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    public static void setAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public static void setAttribute(Element element, String name, long value) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * Writes the XML value of the constant.
     */
    public static void setAttribute(Element element, String name, XMLEnum value) {
        if (value != null) {
            element.setAttribute(name, value.getXMLValue());
        }
    }

    /**
     * Writes the string form of the value.
     */
    public static void setAttribute(Element element, String name, Object value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }
}
