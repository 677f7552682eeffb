package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.api.beaninfo.PropertyConverter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A converter that only shows values as text and edits them with a customizer dialog. Maps are
 * shown as "key=value" pairs, arrays and collections as comma separated lists.
 */
public class SimplePropertyConverter implements PropertyConverter {
    private final String context;
    private final Class propertyCustomizerClass;

    /**
     * @param context the editor context name, "defaultConverterContext" for all properties of the
     *                edited type without a context
     * @param propertyCustomizerClass the PropertyCustomizer class of the edit dialog
     */
    public SimplePropertyConverter(String context, Class propertyCustomizerClass) {
        this.context = context;
        this.propertyCustomizerClass = propertyCustomizerClass;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public Class getPropertyClass() {
        return Object.class;
    }

    @Override
    public Class getPropertyCustomizerClass() {
        return propertyCustomizerClass;
    }

    @Override
    public String toString(Object object) {
        if (object == null) {
            return "";
        } else if (object instanceof Map) {
            return ((Map<?, ?>)object).entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(", "));
        } else if (object instanceof Collection) {
            return ((Collection<?>)object).stream().map(String::valueOf).collect(Collectors.joining(", "));
        } else if (object instanceof Object[]) {
            return Arrays.stream((Object[])object).map(String::valueOf).collect(Collectors.joining(", "));
        }
        return object.toString();
    }

    @Override
    public boolean supportsFromString() {
        return false;
    }

    @Override
    public Object fromString(String string) {
        throw new IllegalStateException("Values of the context " + context + " are edited with " + propertyCustomizerClass.getName());
    }
}
