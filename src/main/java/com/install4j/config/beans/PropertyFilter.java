/*
 * Selects which bean properties an external parametrization covers: all of them, only the
 * configured names, or every name except those. Each constant carries a display label, returned by
 * toString, and a value used in XML.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.XMLEnum;

import java.util.List;

public enum PropertyFilter implements XMLEnum {

    ALL("All properties", "all") {
        public boolean matches(String propertyName, List<String> configuredPropertyNames) {
            return true;
        }
    },

    INCLUDE("Include selected properties", "include") {
        public boolean matches(String propertyName, List<String> configuredPropertyNames) {
            // For example, with configured names ["labelText"], "labelText" matches and
            // "variableName" does not; EXCLUDE gives the reverse.
            return configuredPropertyNames.contains(propertyName);
        }
    },

    EXCLUDE("Exclude selected properties", "exclude") {
        public boolean matches(String propertyName, List<String> configuredPropertyNames) {
            return !configuredPropertyNames.contains(propertyName);
        }
    };

    private String xmlValue;
    private String label;

    PropertyFilter(String label, String xmlValue) {
        this.xmlValue = xmlValue;
        this.label = label;
    }

    public abstract boolean matches(String propertyName, List<String> configuredPropertyNames);

    public boolean isFiltering() {
        // ALL is the only non-filtering constant, and its matches method never looks at the
        // configured names.
        return this != ALL;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    public PropertyFilter[] getEnumValues() {
        return values();
    }

    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getEnumValues();
    }
}
