/*
 * Base for actions that read from one XML file by XPath into a variable. Validation requires a
 * file, an XPath expression and a variable name. Only the file property is registered here, and
 * only when a subclass calls addCommonProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.AbstractXPathReadAction;

import org.intellij.lang.annotations.Language;

public abstract class AbstractXPathReadActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String fileProperty = "file";

    /**
     * Protected so that subclass code can register properties under exactly the names validateBean
     * checks.
     */
    protected static final String PROPERTY_XPATH_EXPRESSION = "xpathExpression";
    protected static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractXPathReadActionBeanInfo(String displayName, @Language("HTML") String shortDescription, Class<? extends AbstractXPathReadAction> beanClass) {
        super(displayName, shortDescription, "XML files", true, true, null, beanClass);
    }

    /**
     * The constructor does not call this, so the file property exists only if a subclass calls it.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "XML file", "The XML file that should be read. It will not be validated, and " +
                "no external entities will be downloaded.", FileSelectionMode.FILES_ONLY));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // All three names are checked on every bean, whichever subclass it comes from.
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(PROPERTY_XPATH_EXPRESSION, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
