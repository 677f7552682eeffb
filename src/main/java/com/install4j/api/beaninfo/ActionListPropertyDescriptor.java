package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * Describes a property of type ActionList: a nested list of actions that the bean runs.
 */
public class ActionListPropertyDescriptor extends Install4JPropertyDescriptor {

    protected ActionListPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static ActionListPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription) {
        try {
            return init(new ActionListPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
        } catch (IntrospectionException e) {
            throw missingProperty(propertyName, beanClass, e);
        }
    }

    /**
     * Sets the keys of the action list; action properties with matching shown or hidden keys are
     * shown or hidden for the contained actions.
     */
    public ActionListPropertyDescriptor setActionKeys(String... actionKeys) {
        setValue("actionsKeys", actionKeys);
        return this;
    }

    /**
     * Restricts the actions that can be added to these classes and their subclasses.
     */
    public ActionListPropertyDescriptor setAllowedActionClasses(Class... allowedActionClasses) {
        setValue("allowedActions", allowedActionClasses);
        return this;
    }

    /**
     * Sets parameters that the scripts of the contained actions receive in addition to their own.
     */
    public ActionListPropertyDescriptor setExtraScriptParameters(ScriptParameter... extraScriptParameters) {
        setValue("extraScriptParameters", extraScriptParameters);
        return this;
    }
}
