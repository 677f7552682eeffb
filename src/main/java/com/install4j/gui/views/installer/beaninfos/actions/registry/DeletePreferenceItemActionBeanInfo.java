/*
 * Describes the action that deletes either a whole package node or a single key in the Java
 * preference store. The fields are package name, key, root and an only-if-empty flag. An empty key
 * means the whole node is deleted. Validation allows any combination except package name and key
 * both empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.registry.DeletePreferenceItemAction;

@RegisteredBeanInfo
public class DeletePreferenceItemActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    private static final String KEY_PROPERTY = "key";
    private static final String PREFERENCE_DELETE_TYPE_PROPERTY = "preferenceDeleteType";
    private static final String ONLY_IF_EMPTY_PROPERTY = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super("Delete a node or key in the Java preference store", "Delete an entire package node or a key-value pair in the Java preference store.",
                DeletePreferenceItemAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(), "Package name",
                "The name of the package node in the preference store that should be deleted or contains the key-value pair to be deleted. The action does not return an error if this package node does not exist." + PACKAGE_ESCAPE_NOTICE));
        // An empty key is allowed here, because per its description that switches the action to
        // deleting the whole node.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(KEY_PROPERTY, getBeanClass(), "Key", "The key that should be deleted. If you leave this empty, the entire package node will be deleted instead. The action does not return an error if this key does not exist."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_DELETE_TYPE_PROPERTY, getBeanClass(), "Preference root", "If you want to delete the node or key-value pair for the current user, all users, or both."));
        // Per its description, this only affects node deletion.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ONLY_IF_EMPTY_PROPERTY, getBeanClass(), "Only if empty", "If a node should only be deleted when it contains no sub-nodes or keys."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Either field alone is enough. For example, package "a.b" with an empty key passes, and
        // both empty fails. This exception names no property, unlike the ones checkNotEmpty
        // raises.
        if (isEmpty(KEY_PROPERTY, bean) && isEmpty(PACKAGE_NAME_PROPERTY, bean)) {
            throw new BeanValidationException("Package name and key cannot both be empty.");
        }
    }
}
