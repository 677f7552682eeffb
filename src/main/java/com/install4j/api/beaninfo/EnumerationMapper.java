package com.install4j.api.beaninfo;

/**
 * Maps the values of a property type to display names and icons for the property sheet.
 */
public interface EnumerationMapper {

    /**
     * Returns the property type whose values are mapped.
     */
    Class getEnumerationClass();

    /**
     * Returns the mapped values in display order.
     */
    EnumerationMapEntry[] getEnumerationMapEntries();

    /**
     * Returns the editor context name; a property uses the mapper when its "context" equals it.
     */
    String getContext();
}
