/*
 * Describes the action that reads one string key from the Java preference store into an installer
 * variable. The fields are package, key, an optional default value nested under the use-default
 * flag, the preference root and the target variable name. Validation requires the key and the
 * variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.ReadPreferenceKeyAction;

@RegisteredBeanInfo
public class ReadPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    private static final String KEY_PROPERTY = "key";
    private static final String USE_DEFAULT_PROPERTY = "useDefault";
    private static final String DEFAULT_VALUE_PROPERTY = "defaultValue";
    private static final String PREFERENCE_READ_TYPE_PROPERTY = "preferenceReadType";
    private static final String VARIABLE_NAME_PROPERTY = "variableName";

    public ReadPreferenceKeyActionBeanInfo() {
        super("Read a key from the Java preference store", "Read the value of a key from the Java preference store and save it to an installer variable. Only string values can be read.",
                ReadPreferenceKeyAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name", "The name of the package node in the preference store where the key is located." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_PROPERTY, getBeanClass(), "Key", "The key whose value should be read."));
        // Per its description, when this is off a missing key makes the action fail and leaves the
        // variable unset.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(USE_DEFAULT_PROPERTY, getBeanClass(), "Use a default value", "If selected, a default value will be saved to the variable if the key cannot be " +
                "found in the preference store. Otherwise a missing key will result in the failure of the action and the variable will not be set."));
        // Nested under the use-default field, so the default value is grouped beneath that flag.
        addPropertyDescriptor(BeanInfoUtils.withParentProperty(USE_DEFAULT_PROPERTY, Install4JPropertyDescriptor.create(DEFAULT_VALUE_PROPERTY, getBeanClass(), "Default value", "The default value that will be used if the key cannot be found in the " +
                "preference store.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_READ_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to read the value of the key " +
                "for the current user, all users, or first read the settings for all users and then override with the user-specific settings."));
        // The target variable is declared to hold a String, matching the description's statement
        // that only string values are read.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name", "The name of the variable that will be set with the string value. " +
                "Enter the variable without the installer prefix and the dollar sign. If the key cannot be found in the preference store, the variable value will not be set.",
                "variableName").setVariableValueClass(String.class));
    }


    /**
     * Checks the key first, then the variable name. The package name and default value are not
     * checked here, so an empty package name or default value passes this method.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(KEY_PROPERTY, bean);
        checkNotEmpty(VARIABLE_NAME_PROPERTY, bean);
    }
}
