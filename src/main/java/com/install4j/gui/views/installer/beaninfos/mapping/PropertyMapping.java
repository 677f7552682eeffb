package com.install4j.gui.views.installer.beaninfos.mapping;

import java.beans.PropertyEditor;

/**
 * Assigns a property editor class to a property of a bean info.
 */
public class PropertyMapping {
    private final String propertyName;
    private final Class<? extends PropertyEditor> editorClass;

    public PropertyMapping(String propertyName, Class<? extends PropertyEditor> editorClass) {
        this.propertyName = propertyName;
        this.editorClass = editorClass;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Class<? extends PropertyEditor> getEditorClass() {
        return editorClass;
    }
}
