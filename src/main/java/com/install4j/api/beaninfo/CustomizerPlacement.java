package com.install4j.api.beaninfo;

/**
 * Where the tabs of a bean customizer are placed relative to the properties tab.
 */
public enum CustomizerPlacement {
    BEFORE_PROPERTIES,
    AFTER_PROPERTIES
}
