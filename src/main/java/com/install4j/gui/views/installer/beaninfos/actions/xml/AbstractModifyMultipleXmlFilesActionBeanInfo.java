/*
 * Base for XML actions that modify several files at once. It adds a required file-list property on
 * top of the parser options from its superclass and rejects a bean whose list is empty. The shown
 * subclasses that override validateBean call this version first to keep that check.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.runtime.beans.actions.xml.AbstractModifyMultipleXmlFilesAction;

public abstract class AbstractModifyMultipleXmlFilesActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {

    /**
     * Property name passed with getBeanClass() to the descriptor factory and to checkNotEmpty, so
     * both refer to the same action property.
     */
    private static final String filesProperty = "files";

    protected AbstractModifyMultipleXmlFilesActionBeanInfo(String displayName, String shortDescription, Class<? extends AbstractModifyMultipleXmlFilesAction> beanClass) {
        super(displayName, shortDescription, beanClass);
        // FILES_ONLY limits the selection to files rather than directories.
        addPropertyDescriptor(FilePropertyDescriptor.create(filesProperty, getBeanClass(), "XML files", BeanInfoUtils.createDescription("XML files", "that should be modified"), FileSelectionMode.FILES_ONLY));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(filesProperty, bean);
    }
}
