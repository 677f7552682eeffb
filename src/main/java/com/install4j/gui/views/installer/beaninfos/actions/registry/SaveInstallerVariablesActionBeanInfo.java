/*
 * Describes the action that writes a list of installer variables into a package node of the Java
 * preference store. The package name is prefilled with the application-ID compiler variable when
 * the bean is initialized. Validation requires both the package name and a non-empty variable
 * list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.SaveInstallerVariablesAction;

@RegisteredBeanInfo
public class SaveInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {
    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    /**
     * The help text mentions falling back to the user-specific registry when the system one is not
     * writable.
     */
    private static final String PREFERENCE_WRITE_TYPE_PROPERTY = "preferenceWriteType";
    private static final String INSTALLER_VARIABLES_PROPERTY = "installerVariables";

    public SaveInstallerVariablesActionBeanInfo() {
        super("Save installer variables to the Java preference store", "Save installer variables to the Java preference store. " +
                "This can be used to communicate installer variables to the uninstaller or to installers with different application IDs.",
                SaveInstallerVariablesAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name", "The name of the package node in the preference store " +
                "where the installer variables should be set. By default, this is set to the application ID." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_WRITE_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to save the installer variables for " +
                "the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, " +
                "in that case a fallback to the user specific registry can be tried."));
        // The names are entered bare, without the ${installer:...} wrapper. The description ends
        // with a see-also text built by BeanInfoUtils for "entries".
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INSTALLER_VARIABLES_PROPERTY, getBeanClass(), "Installer variable names", "A list of installer variable names. " +
                "Just enter the names of the installer variables, not including the surrounding <tt>${installer:...}</tt> syntax used for variable substitution in text fields. " +
                "Variables with value null will be ignored." + BeanInfoUtils.seeAlsoText("entries")));
    }

    /**
     * The package name is checked before the variable list, so when both are empty the package
     * name is reported.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PACKAGE_NAME_PROPERTY, bean);
        checkNotEmpty(INSTALLER_VARIABLES_PROPERTY, bean);
    }

    /**
     * The placeholder is a compiler variable, so it stays in the bean as text until it is
     * replaced.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((SaveInstallerVariablesAction)bean).setPackageName("${compiler:sys.applicationId}");
    }
}
