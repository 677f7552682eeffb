/*
 * Adds a show-error option to the shared HTTP request properties for download actions, leaving the
 * URL description and most of the registration order to the base class and subclasses.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.DownloadAction;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class DownloadActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
    private static final String SHOW_ERROR_PROPERTY = "showError";

    protected DownloadActionBeanInfo(String name, @Language("HTML") String shortDescription, String category,
                                     boolean visible, boolean rollbackSupported,
                                     Integer order, Class<? extends DownloadAction> actionClass) {
        super(name, shortDescription, category, visible, rollbackSupported, order, actionClass);

        // Registered after the base constructor returns, so it follows all base properties,
        // including the URL and request headers, within the error handling category.
        addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(Install4JPropertyDescriptor.create(SHOW_ERROR_PROPERTY, getBeanClass(), "Show error message",
                "Show a default error message if the download fails.")));
    }

}
