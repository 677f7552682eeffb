/*
 * Describes the timeout and progress properties shared by actions that wait for a network
 * connection, fixing them to the HTTP and network category, visible, without rollback support and
 * with no explicit order.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.net.AbstractWaitForConnectionAction;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class AbstractWaitForConnectionActionBeanInfo extends SystemActionBeanInfo {
    private static final String TIMEOUT_PROPERTY = "timeout";

    private static final String INDETERMINATE_PROGRESS_PROPERTY = "indeterminateProgress";

    /**
     * Calls addCommonProperties from the constructor, so an override runs before the subclass
     * constructor body and must use only static state.
     */
    protected AbstractWaitForConnectionActionBeanInfo(String name, @Language("HTML") String shortDescription, Class<? extends AbstractWaitForConnectionAction> actionClass) {
        super(name, shortDescription, "HTTP and network", true, false, null, actionClass);
        addCommonProperties();
    }

    /**
     * This timeout is in seconds, unlike the millisecond timeouts of the HTTP request actions;
     * zero or any negative value means no limit.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TIMEOUT_PROPERTY, getBeanClass(), "Timeout",
                "The timeout in seconds. After this timeout, the action will give up waiting for the HTTP port and fail. " +
                "A timeout of 0 or a negative value means that the action will wait indefinitely for the HTTP port."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(INDETERMINATE_PROGRESS_PROPERTY, getBeanClass(), "Set indeterminate progress",
                "If selected, the progress bar will be set to indeterminate mode while the action is running. " +
                "Note that this only has an effect if a progress bar is available on the current screen."));
    }
}
