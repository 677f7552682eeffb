/*
 * Describes the designer properties of a check box form component with an optional leading label,
 * whose selection is stored in a variable typed as Boolean. The constructor registers the variable
 * name under User input. It then adds the text, initial selection and selection script under a
 * Check box category, and finally delegates further check box descriptors to
 * CheckboxDescriptorSupport. Validation adds to the base rules that a variable name must be set.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.shared.selection.SelectionSupport;
import com.install4j.gui.views.installer.beaninfos.shared.selection.CheckboxDescriptorSupport;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;

@RegisteredBeanInfo
public class CheckboxComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final Class<CheckboxComponent> checkboxComponentClass = CheckboxComponent.class;
    private static final String checkboxTextProperty = "checkboxText";
    private static final String initiallySelectedProperty = "initiallySelected";
    private static final String selectionScriptProperty = "selectionScript";

    /**
     * SelectionSupport.class is passed to the base constructor alongside the bean class. In
     * addVariableDescriptor, the variable description given here is followed by the sentence
     * naming java.lang.Boolean as the type.
     */
    public CheckboxComponentBeanInfo() {
        super("Check box", "A check box with an optional leading label. The user selection (<tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>) is saved to a variable.",
                "Option selectors", null, checkboxComponentClass, SelectionSupport.class);

        FormComponentUtil.addVariableDescriptor(this, "The variable value will be one of <tt>Boolean.TRUE</tt> or <tt>Boolean.FALSE</tt>, depending on the user selection.", Boolean.class);

        addPropertyDescriptor(categoryCheckbox(Install4JPropertyDescriptor.create(checkboxTextProperty, getBeanClass(), "Text", "The text of the check box. Can be empty.")));
        addPropertyDescriptor(categoryCheckbox(Install4JPropertyDescriptor.create(initiallySelectedProperty, getBeanClass(), "Initially selected", "If set, the check box is initially selected")));
        // The selection script returns nothing. It receives the form environment plus the new
        // state as the boolean parameter selected.
        addPropertyDescriptor(categoryCheckbox(ScriptPropertyDescriptor.create(selectionScriptProperty, getBeanClass(), "Selection script",
                        "The script that is executed when the selection state of the check box is changed by the user. The return type is <tt>void</tt>.",
                        void.class, new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("selected", boolean.class))));

        CheckboxDescriptorSupport.addCheckboxDescriptors(this, "check box");
    }

    /**
     * Sets the Check box category on a descriptor and returns it, so the call can wrap create
     * calls inline.
     */
    private Install4JPropertyDescriptor categoryCheckbox(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Check box");
        return pd;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the variable name is checked; the check box text may be empty and is not validated.
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }

}
