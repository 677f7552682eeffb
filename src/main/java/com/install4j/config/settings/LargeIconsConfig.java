/*
 * Holds one boolean, true by default, stored as a largeIcons tag inside a child element whose name
 * is given to the constructor, so several instances can share one parent under different names.
 * The setter fires a change event before it assigns.
 */
package com.install4j.config.settings;

import com.ejt.framework.util.XmlBean;

import org.jdom2.Element;

public class LargeIconsConfig extends XmlBean {

    private static final String tagName = "largeIcons";

    private String elementName;
    private boolean largeIcons = true;

    public LargeIconsConfig(String elementName) {
        this.elementName = elementName;
    }

    public boolean isLargeIcons() {
        return largeIcons;
    }

    public void setLargeIcons(boolean largeIcons) {
        firePropertyChange(tagName, this.largeIcons, largeIcons);
        this.largeIcons = largeIcons;
    }

    @Override
    public void read(Element element) {
        final Element e = element.getChild(elementName);
        // A missing child leaves the flag as it was, so a fresh instance stays true.
        if (e == null) {
            return;
        }
        largeIcons = readBoolean(e, tagName, this.largeIcons);
    }

    @Override
    public void write(Element element) {
        // A new child is appended on every write, so writing twice into one parent gives two
        // children.
        final Element e = new Element(elementName);
        writeBoolean(e, tagName, largeIcons);
        element.addContent(e);
    }
}
