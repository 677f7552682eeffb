package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.api.beaninfo.PropertyConverter;

/**
 * Edits the text properties with a given editor context in a customizer dialog; the text can
 * also be typed directly into the property sheet.
 */
public class PropertyCustomizer implements PropertyConverter {
    private final String context;
    private final Class customizerClass;

    /**
     * @param customizerClass the api PropertyCustomizer component that edits the text
     */
    public PropertyCustomizer(String context, Class customizerClass) {
        this.context = context;
        this.customizerClass = customizerClass;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public Class getPropertyClass() {
        return String.class;
    }

    @Override
    public Class getPropertyCustomizerClass() {
        return customizerClass;
    }

    @Override
    public String toString(Object object) {
        return object == null ? "" : object.toString();
    }

    @Override
    public boolean supportsFromString() {
        return true;
    }

    @Override
    public Object fromString(String string) {
        return string;
    }
}
