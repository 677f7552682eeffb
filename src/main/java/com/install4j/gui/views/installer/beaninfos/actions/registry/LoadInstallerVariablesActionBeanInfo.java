/*
 * Describes the action that loads installer variables from the Java preference store. The fields
 * are a package name and a preference root. As a BeanInitializer, it prefills the package name
 * with the application-ID compiler variable when a new action is created. As a BeanValidator, it
 * requires that package name to stay non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.LoadInstallerVariablesAction;

@RegisteredBeanInfo
public class LoadInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {
    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    private static final String PREFERENCE_READ_TYPE_PROPERTY = "preferenceReadType";

    public LoadInstallerVariablesActionBeanInfo() {
        // The quoted action title in this description must match the name used by
        // SaveInstallerVariablesActionBeanInfo, so the two actions point to each other correctly.
        super("Load installer variables from the Java preference store", "Load installer variables from the Java preference store " +
                "that have been previously saved by the \"" + "Save installer variables to the Java preference store" + "\" action.",
                LoadInstallerVariablesAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name", "The name of the package node in the preference store " +
                "where the installer variables should be loaded from. By default, this is set to the application ID." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_READ_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to load the installer variables " +
                "for the current user, all users, or first read the settings for all users and then override with the user-specific settings."));
    }

    /**
     * Only the package name is required. The preference root field is not checked here.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PACKAGE_NAME_PROPERTY, bean);
    }

    /**
     * Sets the same placeholder as SaveInstallerVariablesActionBeanInfo, so with unchanged
     * defaults the two actions use the same package node.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((LoadInstallerVariablesAction)bean).setPackageName("${compiler:sys.applicationId}");
    }
}
