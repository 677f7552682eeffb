/*
 * Describes the editor properties and validation shared by actions that control an installed
 * service. The constructor registers a launcher-selection property plus two fallback properties,
 * executable and service name, nested under the launcher property through dependOnLauncher. The
 * verb argument is inserted into the launcher description, so "started" yields "The service
 * launcher that will be started." Subclasses supply the display name, the HTML description, the
 * verb and the runtime action class. Validation requires either the launcher or its fallback pair.
 */
package com.install4j.gui.views.installer.beaninfos.actions.services;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;

import org.intellij.lang.annotations.Language;

public class AbstractControlServiceActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    public static final String PROPERTY_LAUNCHER_ID = "launcherId";
    private static final String PROPERTY_EXECUTABLE = "executable";
    private static final String PROPERTY_SERVICE_NAME = "serviceName";

    public AbstractControlServiceActionBeanInfo(String displayName, @Language("HTML") String description, String verb, Class<? extends Action> delegateClass) {
        // The fixed arguments put every subclass in the "Services" category, listed, not hidden
        // and with no explicit order.
        super(displayName, description, "Services", true, false, null, delegateClass);

        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(), "Service",
                "The service launcher that will be " + verb + ".", "serviceLauncher")));
        addPropertyDescriptor(dependOnLauncher(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(), "Executable", "The service executable.")));
        addPropertyDescriptor(dependOnLauncher(Install4JPropertyDescriptor.create(PROPERTY_SERVICE_NAME, getBeanClass(), "Name", "The name of the service.")));
        // Every service-control action built on this class demands full privileges, whatever the
        // subclass adds.
        setFullPrivilegesRequired(true);
    }

    // Only shown when no service launcher has been selected
    private Install4JPropertyDescriptor dependOnLauncher(Install4JPropertyDescriptor pd) {
        // Nesting under the launcher property is what makes the discriminator below receive that
        // property's value.
        pd.setParentProperty(PROPERTY_LAUNCHER_ID);
        // A null value keeps the fallback fields visible; choosing any launcher hides them.
        pd.setVisibilityDiscriminator((bean, value) -> value == null);
        return pd;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The launcher id is checked first, with executable and service name as the fallback pair,
        // so a bean that names no launcher must fill those two instead.
        BeanInfoResources.checkPropertyOrFallback(PROPERTY_LAUNCHER_ID, PROPERTY_EXECUTABLE, PROPERTY_SERVICE_NAME, bean, this);
    }
}
