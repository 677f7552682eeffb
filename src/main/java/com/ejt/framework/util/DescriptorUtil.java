package com.ejt.framework.util;

import java.beans.FeatureDescriptor;

/**
 * Reads the named values that bean infos attach to bean and property descriptors with
 * {@link FeatureDescriptor#setValue(String, Object)}. Each getter returns the default if the
 * descriptor is null, has no value with the name or a value of another type. The getters exist
 * under several names; all of them read values the same way.
 */
public class DescriptorUtil {

    /**
     * Returns the value with the name if it has the type, else the default. A primitive type
     * stands for its wrapper type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        if (descriptor == null) {
            return defaultValue;
        }
        Object value = descriptor.getValue(name);
        return wrapperType(type).isInstance(value) ? (T)value : defaultValue;
    }

    private static Class<?> wrapperType(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    public static <T> T getAttribute(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        return getValue(descriptor, name, defaultValue, type);
    }

    public static <T> T getDescriptorValue(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        return getValue(descriptor, name, defaultValue, type);
    }

    public static <T> T getTypedValue(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        return getValue(descriptor, name, defaultValue, type);
    }

    public static String getString(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getValue(descriptor, name, defaultValue, String.class);
    }

    public static String getStringAttribute(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getString(descriptor, name, defaultValue);
    }

    public static String getStringValue(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getString(descriptor, name, defaultValue);
    }

    public static boolean getBoolean(FeatureDescriptor descriptor, String name, boolean defaultValue) {
        return getValue(descriptor, name, defaultValue, Boolean.class);
    }

    public static boolean getBooleanAttribute(FeatureDescriptor descriptor, String name, boolean defaultValue) {
        return getBoolean(descriptor, name, defaultValue);
    }
}
