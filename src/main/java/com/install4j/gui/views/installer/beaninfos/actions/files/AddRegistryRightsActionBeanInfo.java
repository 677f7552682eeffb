/*
 * Describes the action that adds access rights to a Windows registry key, and validates a
 * configured bean of it. The constructor registers the registry root and key name, then the shared
 * rights descriptors from the parent class. validateBean runs the parent's checks first and then
 * passes both registry property names to checkNotEmpty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.AddRegistryRightsAction;

@RegisteredBeanInfo
public class AddRegistryRightsActionBeanInfo extends AbstractAddWindowsRightsActionBeanInfo implements BeanValidator {
    private static final String REGISTRY_ROOT_PROPERTY = "registryRoot";
    private static final String KEY_NAME_PROPERTY = "keyName";

    public AddRegistryRightsActionBeanInfo() {
        super("Add access rights for a key in the Windows registry",
                "Add access rights for a key in the Windows registry.<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.",
                "Windows registry", AddRegistryRightsAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(REGISTRY_ROOT_PROPERTY, getBeanClass(), "Registry root", "The Windows registry root where the key is located."));
        // The descriptor text asks for a key name without a leading backslash; nothing in this
        // class strips one.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_NAME_PROPERTY, getBeanClass(), "Key name", "The name of the registry key without a leading backslash."));

        // Called only after the two registry descriptors are added, so the rights descriptors are
        // registered after them.
        addRightsPropertyDescriptors();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Parent validation runs first, so an exception it throws ends the method before the
        // registry properties are checked.
        super.validateBean(bean);
        checkNotEmpty(REGISTRY_ROOT_PROPERTY, bean);
        checkNotEmpty(KEY_NAME_PROPERTY, bean);
    }
}
