// Stands in for BeanProperty of JIDE's commercial introspector (com.jidesoft.introspector), which
// jide-oss does not contain.
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property that reads and writes a bean property of an instance through its getter and setter.
 */
public class BeanProperty extends Property {
    private PropertyDescriptor descriptor;
    private Object instance;

    /**
     * Takes name, display name, description, type and editability from the descriptor.
     */
    public BeanProperty(PropertyDescriptor descriptor) {
        super(descriptor.getName());
        this.descriptor = descriptor;
        setDisplayName(descriptor.getDisplayName());
        setDescription(descriptor.getShortDescription());
        setType(descriptor.getPropertyType());
        setEditable(descriptor.getWriteMethod() != null);
    }

    /**
     * Creates a property whose accessors are looked up by name on the class of the instance.
     */
    public BeanProperty(String name, Class<?> type) {
        super(name);
        setType(type);
    }

    public Object getInstance() {
        return instance;
    }

    /**
     * Sets the bean whose property this row shows.
     */
    public void setInstance(Object instance) {
        this.instance = instance;
    }

    /**
     * Returns the descriptor, or null if the instance's class has no property of this name.
     */
    public PropertyDescriptor getPropertyDescriptor() {
        if (descriptor == null && instance != null) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(instance.getClass()).getPropertyDescriptors()) {
                    if (pd.getName().equals(getName())) {
                        descriptor = pd;
                    }
                }
            } catch (IntrospectionException e) {
                throw new IllegalStateException(e);
            }
        }
        return descriptor;
    }

    /**
     * Returns the value read from the instance; null without an instance or a getter.
     */
    @Override
    public Object getValue() {
        PropertyDescriptor pd = getPropertyDescriptor();
        if (instance == null || pd == null || pd.getReadMethod() == null) {
            return null;
        }
        return invoke(pd.getReadMethod());
    }

    /**
     * Writes the value to the instance; does nothing without an instance or a setter.
     */
    @Override
    public void setValue(Object value) {
        PropertyDescriptor pd = getPropertyDescriptor();
        if (instance != null && pd != null && pd.getWriteMethod() != null) {
            invoke(pd.getWriteMethod(), value);
        }
    }

    private Object invoke(Method method, Object... args) {
        try {
            return method.invoke(instance, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
