/*
 * Registers the editor description for the action that starts a service. It reuses the shared
 * service-control setup with the verb "started" and StartServiceAction as the runtime class. It
 * then adds one extra general option that limits starting to services installed as auto start.
 */
package com.install4j.gui.views.installer.beaninfos.actions.services;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.services.StartServiceAction;

@RegisteredBeanInfo
public class StartServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {
    private static final String PROPERTY_AUTOSTART_ONLY = "autostartOnly";

    public StartServiceActionBeanInfo() {
        // The description is HTML, so the "<p>" starts a second paragraph about how elevated
        // helper processes are used.
        super("Start a service",
                "Starts a service by executing the service launcher with the appropriate arguments." +
                "<p>If a helper process with elevated privileges has been created by the \"Request privileges\" action, this action is pushed to the helper process. " +
                "Please see the help topic on \"Elevation Of Privileges\" for more information.", "started", StartServiceAction.class);
        // Registered after the superclass constructor returns, so this descriptor follows the
        // launcher, executable and name properties in registration order.
        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create(PROPERTY_AUTOSTART_ONLY, getBeanClass(), "For \"Auto start installations\" only", "If selected, the service will only be started when it is installed as an "
                + "\"Auto start\" service on Windows and macOS. This is a property on the \"Install a service\" action.")));
    }
}
