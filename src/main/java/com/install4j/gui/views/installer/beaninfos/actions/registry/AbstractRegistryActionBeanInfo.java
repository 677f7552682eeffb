/*
 * Base for editor descriptions of registry actions. It passes the caller's category, local-only
 * and hidden settings to the superclass and defaults elevation to ELEVATE. checkKeyName gives
 * subclasses a shared check for registry key name fields.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;

import org.intellij.lang.annotations.Language;

public abstract class AbstractRegistryActionBeanInfo extends SystemActionBeanInfo {
    protected AbstractRegistryActionBeanInfo(String name, @Language("HTML") String description, String category, boolean localOnly, boolean hidden, Class<? extends Action> beanClass) {
        super(name, description, category, localOnly, hidden, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }

    /**
     * Fails unless the named property is non-empty and does not start with a backslash.
     */
    protected void checkKeyName(String propertyName, Bean bean) throws BeanValidationException {
        checkNotEmpty(propertyName, bean);
        // Runs after checkNotEmpty, so it only sees values that passed the emptiness check. For
        // example, "\\Software\\X" is rejected here, while "Software\\X" passes.
        if (((String)getPropertyValue(propertyName, bean)).startsWith("\\")) {
            throw new BeanValidationException("The key name must not start with a backslash", propertyName);
        }
    }
}
