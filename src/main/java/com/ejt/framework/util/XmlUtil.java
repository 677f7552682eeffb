package com.ejt.framework.util;

import org.jdom2.Element;

/**
 * Writes values into JDOM elements: as attributes (see {@link XmlUtils}) or as the text of child
 * elements.
 */
public class XmlUtil extends XmlUtils {

    /**
     * Sets the text of the child element with the name, which is added if it is missing. A null
     * value writes nothing.
     */
    public static void setValue(Element element, String name, Object value) {
        if (value == null) {
            return;
        }
        Element child = element.getChild(name);
        if (child == null) {
            child = new Element(name);
            element.addContent(child);
        }
        child.setText(value.toString());
    }
}
