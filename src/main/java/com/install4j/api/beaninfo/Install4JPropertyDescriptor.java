package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Describes a bean property for the property sheet of the IDE. Everything the IDE needs beyond
 * the standard descriptor is stored as a named descriptor value, so it survives the merging of
 * descriptors by java.beans.Introspector.
 */
public class Install4JPropertyDescriptor extends PropertyDescriptor {

    protected Install4JPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, findReadMethod(beanClass, propertyName), findWriteMethod(beanClass, propertyName));
        if (getReadMethod() == null && getWriteMethod() == null) {
            throw new IntrospectionException("No accessor for " + propertyName);
        }
    }

    /**
     * Creates a descriptor with a display name and a description that is shown below the property
     * sheet. The bean class must have a getter or a setter for the property.
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        return create(propertyName, beanClass, displayName, shortDescription, null);
    }

    /**
     * @param context the editor context, for example "multiline", "html" or "variableName"; null
     *                for the default editor of the property type
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, String context) {
        try {
            return init(new Install4JPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, context);
        } catch (IntrospectionException e) {
            throw missingProperty(propertyName, beanClass, e);
        }
    }

    /**
     * Sets the standard texts and the editor context of a newly created descriptor.
     */
    protected static <T extends Install4JPropertyDescriptor> T init(T descriptor, String displayName, String shortDescription, String context) {
        descriptor.setDisplayName(displayName);
        descriptor.setShortDescription(shortDescription);
        if (context != null) {
            descriptor.setValue("context", context);
        }
        return descriptor;
    }

    /**
     * Returns the exception that reports a property the bean class does not have.
     */
    protected static IllegalArgumentException missingProperty(String propertyName, Class beanClass, IntrospectionException cause) {
        return new IllegalArgumentException("The bean class " + beanClass.getName() + " has no property \"" + propertyName + "\"", cause);
    }

    /**
     * Sets the category under which the property is grouped in the property sheet.
     */
    public Install4JPropertyDescriptor setPropertyCategory(String propertyCategory) {
        setValue("propertyCategory", propertyCategory);
        return this;
    }

    /**
     * Shows the property as a child of another property of the same bean.
     */
    public Install4JPropertyDescriptor setParentProperty(String parentProperty) {
        setValue("parentProperty", parentProperty);
        return this;
    }

    /**
     * Decides from the value of the parent property whether this property is shown.
     */
    public Install4JPropertyDescriptor setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        setValue("visibilityDiscriminator", visibilityDiscriminator);
        return this;
    }

    /**
     * Orders the property among the properties of its category; lower keys come first.
     */
    public Install4JPropertyDescriptor setSortKey(int sortKey) {
        setValue("sortKey", sortKey);
        return this;
    }

    /**
     * Declares the type of the value that is stored in the installer variable named by this
     * property.
     */
    public Install4JPropertyDescriptor setVariableValueClass(Class variableValueClass) {
        setValue("variableValueClass", variableValueClass);
        return this;
    }

    /**
     * Receives changes of the property that the user makes in the property sheet. The event
     * source is the edited bean.
     */
    public Install4JPropertyDescriptor setPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        setValue("propertyChangeListener", propertyChangeListener);
        return this;
    }

    /**
     * Shows the property only in action lists that carry one of these keys.
     */
    public Install4JPropertyDescriptor setActionListShownKeys(String... actionListShownKeys) {
        setValue("actionListShownKeys", actionListShownKeys);
        return this;
    }

    /**
     * Hides the property in action lists that carry one of these keys.
     */
    public Install4JPropertyDescriptor setActionListHiddenKeys(String... actionListHiddenKeys) {
        setValue("actionListHiddenKeys", actionListHiddenKeys);
        return this;
    }

    private static Method findReadMethod(Class<?> beanClass, String propertyName) {
        String suffix = capitalize(propertyName);
        for (String prefix : new String[]{"is", "get"}) {
            try {
                Method method = beanClass.getMethod(prefix + suffix);
                if (method.getReturnType() != void.class && (prefix.equals("get") || method.getReturnType() == boolean.class)) {
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
                // try the next prefix
            }
        }
        return null;
    }

    private static Method findWriteMethod(Class<?> beanClass, String propertyName) {
        Method readMethod = findReadMethod(beanClass, propertyName);
        String name = "set" + capitalize(propertyName);
        for (Method method : beanClass.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1 &&
                    (readMethod == null || method.getParameterTypes()[0] == readMethod.getReturnType())) {
                return method;
            }
        }
        return null;
    }

    private static String capitalize(String propertyName) {
        return propertyName.isEmpty() ? propertyName : Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    }
}
