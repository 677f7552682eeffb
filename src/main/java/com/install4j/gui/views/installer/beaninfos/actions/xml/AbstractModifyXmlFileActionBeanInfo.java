/*
 * Base for actions that edit XML files. It fixes the editor group and an elevated default for all
 * of them. It also registers two parser switches, external entity download and validation, which
 * every subclass inherits without registering them itself. A small helper puts both switches into
 * one "XML parser" category.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.AbstractModifyXmlFileAction;

import org.intellij.lang.annotations.Language;

public abstract class AbstractModifyXmlFileActionBeanInfo extends SystemActionBeanInfo {

    /**
     * These names go to create together with getBeanClass(), so they must name properties of the
     * concrete AbstractModifyXmlFileAction subclass.
     */
    private static final String downloadExternalEntitiesProperty = "downloadExternalEntities";
    private static final String validatingProperty = "validating";

    protected AbstractModifyXmlFileActionBeanInfo(String displayName, @Language("HTML") String shortDescription, Class<? extends AbstractModifyXmlFileAction> beanClass) {
        super(displayName, shortDescription, "XML files", true, true, null, beanClass);

        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(withXmlParserCategory(Install4JPropertyDescriptor.create(downloadExternalEntitiesProperty, getBeanClass(), "Download external entities", "If selected, a DTD referenced with an HTTP " +
                "system ID will be downloaded as the document is parsed. The success of the action requires a direct internet connection in that case.")));
        addPropertyDescriptor(withXmlParserCategory(Install4JPropertyDescriptor.create(validatingProperty, getBeanClass(), "Validate XML file", "If selected, the XML parser will validate the document " +
                "according to a associated DTD or XML schema. If the validation is unsuccessful, the action will fail.")));
    }

    /**
     * Changes the passed descriptor in place and returns the same object, so a call can wrap the
     * create call directly inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor withXmlParserCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("XML parser");
        return propertyDescriptor;
    }


}
