package com.install4j.api.beaninfo;

/**
 * Converts the values of a property type to and from text for the property sheet, optionally with
 * a customizer dialog for editing.
 */
public interface PropertyConverter {

    /**
     * Returns the editor context name; "defaultConverterContext" applies the converter to every
     * property of the type that has no context.
     */
    String getContext();

    Class getPropertyClass();

    /**
     * Returns the PropertyCustomizer class that edits a value, or null.
     */
    Class getPropertyCustomizerClass();

    String toString(Object object);

    /**
     * Returns whether fromString can parse text into a value.
     */
    boolean supportsFromString();

    Object fromString(String string);
}
