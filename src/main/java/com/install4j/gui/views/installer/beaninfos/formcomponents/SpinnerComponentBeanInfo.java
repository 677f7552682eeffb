/*
 * Abstract base for spinner form components. The constructor adds a value-change script in the
 * user-input category and a variable descriptor whose value class comes from the subclass. The
 * class reports itself focusable, so a request-focus property is also present, and validation adds
 * a variable check to the parent's checks.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.formcomponents.SpinnerComponent;

import org.intellij.lang.annotations.Language;

public abstract class SpinnerComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String VALUE_CHANGED_SCRIPT_PROPERTY = "valueChangedScript";

    protected SpinnerComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, Integer sortKey, Class<? extends SpinnerComponent> beanClass) {
        super(beanName, beanDescription, section, sortKey, beanClass);
        // The script receives the form environment and the new value typed as Object, because the
        // value class is chosen by the subclass.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(
                ScriptPropertyDescriptor.create(VALUE_CHANGED_SCRIPT_PROPERTY, getBeanClass(), "Value change script", "A script that is executed when the value is changed " +
                        "by the user. This script is only required for advanced customizations of the form screen. The return type is <tt>void</tt>.", void.class, new ScriptParameter("formEnvironment", FormEnvironment.class),
                        new ScriptParameter("value", Object.class))));

        // getVariableValueClass() runs inside this constructor, before the subclass constructor
        // body, so implementations must return a constant rather than read subclass fields.
        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
    }

    protected abstract Class getVariableValueClass();

    /**
     * Subclasses can wrap their own descriptors with this helper to group them under "Spinner".
     */
    protected Install4JPropertyDescriptor categorySpinner(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Spinner");
        return propertyDescriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }
}
