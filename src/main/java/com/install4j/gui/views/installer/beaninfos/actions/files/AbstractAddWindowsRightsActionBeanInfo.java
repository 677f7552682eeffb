/*
 * Base for bean infos of actions that grant Windows access rights on an object to a trustee. The
 * constructor only sets the title and a default elevation; subclasses choose when to call
 * addRightsPropertyDescriptors, which adds the trustee, the optional SID/account field and four
 * rights flags. All except the SID field go into a shared "Rights" category. validateBean requires
 * the SID/account field only when the trustee is SID_OR_ACCOUNT_NAME.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractAddWindowsRightsAction;
import com.install4j.runtime.beans.actions.files.WindowsGroup;

import org.intellij.lang.annotations.Language;

public abstract class AbstractAddWindowsRightsActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_GROUP = "group";
    private static final String PROPERTY_SID_OR_ACCOUNT_NAME = "sidOrAccountName";

    protected AbstractAddWindowsRightsActionBeanInfo(String displayName, @Language("HTML") String description, String category, Class<? extends AbstractAddWindowsRightsAction> beanClass) {
        // Fixed flags make every subclass visible and non-revertible, with no sort key.
        super(displayName, description, category, true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * Not called by the constructor, so a subclass that never calls it shows none of these
     * properties. The read, write, execute and all names are literal strings and have to match the
     * action's property names.
     */
    protected final void addRightsPropertyDescriptors() {
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create(PROPERTY_GROUP, getBeanClass(), "Trustee", "The trustee for which the access right should be granted.")));
        // The SID field gets no "Rights" category here; instead it becomes a child of the trustee
        // property.
        addPropertyDescriptor(visibleForSidOrAccountName(Install4JPropertyDescriptor.create(PROPERTY_SID_OR_ACCOUNT_NAME, getBeanClass(), "SID or Account Name", "The SID in String form or the account name for which the access right should be granted.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("read", getBeanClass(), "Read", "The right to read the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("write", getBeanClass(), "Write", "The right to write to the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("execute", getBeanClass(), "Execute", "The right to execute the object.")));
        addPropertyDescriptor(setRightsCategory(Install4JPropertyDescriptor.create("all", getBeanClass(), "All", "All available rights.")));
    }

    private Install4JPropertyDescriptor visibleForSidOrAccountName(Install4JPropertyDescriptor install4JPropertyDescriptor) {
        install4JPropertyDescriptor.setParentProperty(PROPERTY_GROUP);
        // Visible only when the trustee value is the SID_OR_ACCOUNT_NAME constant; for example, a
        // predefined group hides the field.
        install4JPropertyDescriptor.setVisibilityDiscriminator((bean, value) -> (WindowsGroup) value == WindowsGroup.SID_OR_ACCOUNT_NAME);
        return install4JPropertyDescriptor;
    }

    /**
     * Static helper that sets the category in place and returns the same descriptor for inline
     * use.
     */
    private static Install4JPropertyDescriptor setRightsCategory(Install4JPropertyDescriptor install4JPropertyDescriptor) {
        install4JPropertyDescriptor.setPropertyCategory("Rights");
        return install4JPropertyDescriptor;
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Compares the stored group value by identity with the enum constant; for any other
        // trustee, an empty SID or account name is accepted.
        if (getPropertyValue(PROPERTY_GROUP, bean) == WindowsGroup.SID_OR_ACCOUNT_NAME) {
            checkNotEmpty(PROPERTY_SID_OR_ACCOUNT_NAME, bean);
        }
    }
}
