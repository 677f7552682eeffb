/*
 * Describes a single radio button form component. It registers its variable, label, initial
 * selection, variable value, selection script and selection descriptors on top of the
 * leading-label help and request-focus properties. Several instances that share one variable name
 * form a group, and the selected instance writes its own variable value into that variable. The
 * constructor passes RadioButtonInfo as the parent bean info class, and validation requires a
 * valid variable, a label and a variable value.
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
import com.install4j.gui.views.installer.beaninfos.shared.selection.CheckboxDescriptorSupport;
import com.install4j.gui.views.installer.beaninfos.support.formcomponents.RadioButtonInfo;
import com.install4j.runtime.beans.formcomponents.SingleRadiobuttonComponent;

@RegisteredBeanInfo
public class SingleRadiobuttonComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    /**
     * Kept in a static field so it can be used as an argument to the super constructor call,
     * before the instance exists.
     */
    private static final Class<SingleRadiobuttonComponent> COMPONENT_CLASS = SingleRadiobuttonComponent.class;

    private static final String RADIO_BUTTON_LABEL_PROPERTY = "radioButtonLabel";
    private static final String INITIALLY_SELECTED_PROPERTY = "initiallySelected";
    public static final String PROPERTY_VARIABLE_VALUE = "variableValue";
    private static final String SELECTION_SCRIPT_PROPERTY = "selectionScript";

    public SingleRadiobuttonComponentBeanInfo() {
        super("Single radio button", "A single radio button with an optional leading label. If selected, " +
                "a specified string is saved to a variable. If you place multiple instances of this form component on a form screen and " +
                "give them the same variable name, they will form a radio button group.", "Option selectors", null, COMPONENT_CLASS, RadioButtonInfo.class);

        // The variable receives a String, namely the value from the variableValue property, not a
        // boolean selection state.
        FormComponentUtil.addVariableDescriptor(this, "The variable value will be the string defined in the \"Variable value\" property.", String.class);

        addPropertyDescriptor(setRadioButtonCategory(Install4JPropertyDescriptor.create(RADIO_BUTTON_LABEL_PROPERTY, getBeanClass(), "Radio button label", "The text of the radio button.")));
        addPropertyDescriptor(setRadioButtonCategory(Install4JPropertyDescriptor.create(INITIALLY_SELECTED_PROPERTY, getBeanClass(), "Initially selected", "If selected, the radio button will be initially selected.")));
        // Unlike the label, the initial selection and the script, this property goes into the
        // user-input category rather than "Radio button".
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_VALUE, getBeanClass(), "Variable value", "The value that should be written to the variable if this radio button is selected.")));
        // The script returns void and gets the FormEnvironment as its only parameter, named
        // formEnvironment.
        addPropertyDescriptor(setRadioButtonCategory(ScriptPropertyDescriptor.create(SELECTION_SCRIPT_PROPERTY, getBeanClass(), "Selection script", "The script that is executed when the radio button is selected by the user. The return type is <tt>void</tt>.", void.class, new ScriptParameter("formEnvironment", FormEnvironment.class))));

        CheckboxDescriptorSupport.addSelectionDescriptors(this, "radio button");
    }


    @Override
    protected boolean isFocusable() {
        return true;
    }

    private Install4JPropertyDescriptor setRadioButtonCategory(Install4JPropertyDescriptor install4JPropertyDescriptor) {
        install4JPropertyDescriptor.setPropertyCategory("Radio button");
        return install4JPropertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The parent checks run first, then variable validation, then the checks on the label and
        // value strings.
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);

        checkNotEmpty(RADIO_BUTTON_LABEL_PROPERTY, bean);
        checkNotEmpty(PROPERTY_VARIABLE_VALUE, bean);
    }
}
