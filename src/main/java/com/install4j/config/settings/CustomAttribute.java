/*
 * A name/value pair stored as an attribute element: the name comes from the named-entry base and
 * the value is added here. Through NameValueItem, getName and getValue give the raw, unexpanded
 * strings, while getFormattedValue expands variables on request.
 */
package com.install4j.config.settings;

import com.ejt.framework.gui.table.NameValueItem;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.entries.NamedEntry;

import org.jdom2.Element;

public class CustomAttribute extends NamedEntry implements NameValueItem {
    public static final String tagName = "attribute";
    private static final String valueTag = "value";
    
    private String value = "";
    
    public CustomAttribute(ArchiveSource archiveSource) {
        super(archiveSource, tagName);
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getFormattedValue(boolean format) {
        return expandVariables(value, format);
    }

    @Override
    public void setValue(String value) {
        fireStringChange(valueTag, this.value, value);
        this.value = value;
    }

    @Override
    public String getName() {
        // getName(false) returns the stored name without expansion, which keeps table editing on
        // the raw text.
        return getName(false);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        // The value is written after the base content, in the same order readContent uses.
        writeString(element, valueTag, value);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        value = readString(element, valueTag, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so an instance of a subclass is never equal to a
        // CustomAttribute.
        if (o == null || getClass() != o.getClass()) return false;

        CustomAttribute that = (CustomAttribute) o;

        // Equality compares the raw name and value; two attributes that only match after variable
        // expansion are not equal.
        return getName().equals(that.getName()) && value.equals(that.value);
    }
}
