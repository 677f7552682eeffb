/*
 * Editor metadata for the Windows action that sets, appends to or prepends to an environment
 * variable, with ELEVATE as its default elevation. Properties are registered in order:
 * modification type, variable name, value, user or system scope, and revert on uninstallation. A
 * nested "Only if not modified" option takes the revert property as its parent. Validation
 * requires a variable name; the value is not checked.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.ModifyEnvironmentVariableAction;

@RegisteredBeanInfo
public class ModifyEnvironmentVariableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String typeProperty = "type";
    private static final String variableNameProperty = "variableName";
    private static final String valueProperty = "value";
    private static final String userSpecificProperty = "userSpecific";
    private static final String revertOnUninstallationProperty = "revertOnUninstallation";
    /**
     * Child of revertOnUninstallation; see the setParentProperty call in the constructor.
     */
    private static final String revertOnlyIfNotModifiedProperty = "revertOnlyIfNotModified";

    public ModifyEnvironmentVariableActionBeanInfo() {
        super("Modify an environment variable on Windows", "Sets, appends to, or prepends to an environment variable on Windows. This action can be automatically reverted by the 'Uninstall files' action.", "Miscellaneous", true, false, null, ModifyEnvironmentVariableAction.class);
        // The ELEVATE default matches the one used by the VM-options and response-file writing
        // base classes in this package.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        final Install4JPropertyDescriptor modificationTypeProperty = Install4JPropertyDescriptor.create(typeProperty, getBeanClass(), "Modification type", "Modification type");
        addPropertyDescriptor(modificationTypeProperty);

        // The class-qualified name is needed because the local declared on this line shadows the
        // static constant.
        final Install4JPropertyDescriptor variableNameProperty = Install4JPropertyDescriptor.create(ModifyEnvironmentVariableActionBeanInfo.variableNameProperty, getBeanClass(), "Variable name", "The name of the variable that should be modified.");
        addPropertyDescriptor(variableNameProperty);

        final Install4JPropertyDescriptor valueProperty = Install4JPropertyDescriptor.create(ModifyEnvironmentVariableActionBeanInfo.valueProperty, getBeanClass(), "Value", "The value to be set, appended or prepended.");
        addPropertyDescriptor(valueProperty);

        final Install4JPropertyDescriptor userSpecificProperty = Install4JPropertyDescriptor.create(ModifyEnvironmentVariableActionBeanInfo.userSpecificProperty, getBeanClass(), "User specific", "If the variable is user specific or system wide.");
        addPropertyDescriptor(userSpecificProperty);

        // ActionCategories.uninstallation places the revert option in its category. The nested
        // option below hangs off this property.
        final Install4JPropertyDescriptor revertOnUninstallationProperty = ActionCategories.uninstallation(Install4JPropertyDescriptor.create(ModifyEnvironmentVariableActionBeanInfo.revertOnUninstallationProperty, getBeanClass(), "Revert on uninstallation", "Revert the change automatically on uninstallation if this action is used for an installer."));
        addPropertyDescriptor(revertOnUninstallationProperty);

        final Install4JPropertyDescriptor revertOnlyIfNotModifiedProperty = Install4JPropertyDescriptor.create(ModifyEnvironmentVariableActionBeanInfo.revertOnlyIfNotModifiedProperty, getBeanClass(), "Only if not modified", "Revert the change only if the environment variable hss not been modified in the mean time. This is mainly useful for the 'set' modification type.");
        // Parenting is by property name, so this string must equal the name used to register the
        // revert descriptor above. That descriptor is added before this one.
        revertOnlyIfNotModifiedProperty.setParentProperty(ModifyEnvironmentVariableActionBeanInfo.revertOnUninstallationProperty);
        addPropertyDescriptor(revertOnlyIfNotModifiedProperty);
    }

    @Override
    public void validateBean(final Bean modifyEnvironmentVariableAction) throws BeanValidationException {
        checkNotEmpty(variableNameProperty, modifyEnvironmentVariableAction);
    }
}
