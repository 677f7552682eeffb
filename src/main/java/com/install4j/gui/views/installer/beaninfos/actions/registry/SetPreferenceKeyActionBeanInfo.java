/*
 * Describes the action that sets one string key-value pair in a Java preference store package
 * node. The fields are package name, key, value and write root. Validation requires only the key.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.SetPreferenceKeyAction;

@RegisteredBeanInfo
public class SetPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    private static final String KEY_PROPERTY = "key";
    private static final String VALUE_PROPERTY = "value";
    private static final String PREFERENCE_WRITE_TYPE_PROPERTY = "preferenceWriteType";

    public SetPreferenceKeyActionBeanInfo() {
        super("Set a key in the Java preference store", "Set a key-value pair in the Java preference store. " +
                "The package node is created if necessary. This is the most convenient way to communicate settings to related installers. Only string values can be set.",
                SetPreferenceKeyAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name", "The name of the package node in the preference store where the key-value pair should be set." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_PROPERTY, getBeanClass(), "Key", "The key for which a value should be set."));
        // Per the action description, only string values can be set.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VALUE_PROPERTY, getBeanClass(), "Value", "The string value that should be set for the key."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_WRITE_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to set the key for " +
                "the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, " +
                "in that case a fallback to the user specific registry can be tried."));
    }

    /**
     * Only the key is checked. An empty package name or value passes this method.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(KEY_PROPERTY, bean);
    }
}
