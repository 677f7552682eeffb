package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * Describes a property of type ScriptProperty: a Java expression or script with a return type
 * and named parameters.
 */
public class ScriptPropertyDescriptor extends Install4JPropertyDescriptor {

    protected ScriptPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    /**
     * @param returnType the type the script returns, void.class for none
     * @param scriptParameters the parameters that the script receives in addition to the context
     */
    public static ScriptPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, Class returnType, ScriptParameter... scriptParameters) {
        try {
            ScriptPropertyDescriptor descriptor = init(new ScriptPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
            descriptor.setValue("returnType", returnType);
            descriptor.setValue("scriptParameters", scriptParameters);
            return descriptor;
        } catch (IntrospectionException e) {
            throw missingProperty(propertyName, beanClass, e);
        }
    }

    /**
     * Sets the tags that select the matching samples in the code gallery.
     */
    public ScriptPropertyDescriptor setCodeGalleryTags(String... codeGalleryTags) {
        setValue("codeGalleryTags", codeGalleryTags);
        return this;
    }
}
