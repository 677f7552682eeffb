package com.ejt.framework.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for Java beans: the named descriptor values of {@link DescriptorUtil}, finding property
 * descriptors and copying properties from one bean to another.
 */
public class BeanUtil extends DescriptorUtil {

    /**
     * Returns the descriptor of the property with the name, or null if the bean info has none.
     */
    public static PropertyDescriptor getPropertyDescriptor(String name, BeanInfo beanInfo) {
        if (name != null && beanInfo != null) {
            for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
                if (name.equals(descriptor.getName())) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    /**
     * Copies the value of every property that the source can read and the target can write with
     * a compatible type. Other properties of the target stay as they are.
     */
    public static void copyProperties(Object source, Object target) {
        try {
            BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass());
            for (PropertyDescriptor sourceProperty : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
                Method readMethod = sourceProperty.getReadMethod();
                PropertyDescriptor targetProperty = getPropertyDescriptor(sourceProperty.getName(), targetInfo);
                if (readMethod == null || targetProperty == null || targetProperty.getWriteMethod() == null) {
                    continue;
                }
                Method writeMethod = targetProperty.getWriteMethod();
                if (writeMethod.getParameterTypes()[0].isAssignableFrom(readMethod.getReturnType())) {
                    writeMethod.invoke(target, readMethod.invoke(source));
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Cannot copy the properties of " + source.getClass().getName(), e);
        }
    }
}
