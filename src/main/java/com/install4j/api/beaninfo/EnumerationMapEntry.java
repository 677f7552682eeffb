package com.install4j.api.beaninfo;

import javax.swing.Icon;

/**
 * One value of an enumeration mapper: the object, its display name and an optional icon.
 */
public class EnumerationMapEntry {

    private final Object object;
    private final String name;
    private final Icon icon;

    public EnumerationMapEntry(Object object, String name) {
        this(object, name, null);
    }

    public EnumerationMapEntry(Object object, String name, Icon icon) {
        this.object = object;
        this.name = name;
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null if the entry is shown as text only.
     */
    public Icon getIcon() {
        return icon;
    }
}
