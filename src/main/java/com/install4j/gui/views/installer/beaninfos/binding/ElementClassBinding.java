package com.install4j.gui.views.installer.beaninfos.binding;

/**
 * Binds the editor context name of a list property to the class that edits the elements of the
 * list, for example the request headers of an HTTP request to HttpHeaderEntry.
 */
public class ElementClassBinding {
    private final String name;
    private final Class<?> elementClass;

    public ElementClassBinding(String name, Class<?> elementClass) {
        this.name = name;
        this.elementClass = elementClass;
    }

    /**
     * Returns the editor context name that property descriptors use to refer to this binding.
     */
    public String getName() {
        return name;
    }

    public Class<?> getElementClass() {
        return elementClass;
    }
}
