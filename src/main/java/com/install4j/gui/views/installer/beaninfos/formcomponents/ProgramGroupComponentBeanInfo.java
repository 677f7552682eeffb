/*
 * Describes the program group selector form component to the designer. The constructor registers
 * four properties (variable name, initial group, all-users flag and warning-if-exists) plus a
 * fill-vertical descriptor, all in one category derived from the bean's display name. setCategory
 * and getCategory share that derivation, so every property added here lands in the same category.
 * Validation only requires the variable name to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.ejt.framework.util.StringUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgramGroupComponent;

@RegisteredBeanInfo
public class ProgramGroupComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {

    public static final String PROPERTY_ALL_USERS = "allUsers";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    public static final String PROPERTY_INITIAL_PROGRAM_GROUP = "initialProgramGroup";
    public static final String PROPERTY_SHOW_WARNING_IF_EXISTS = "showWarningIfExists";

    public ProgramGroupComponentBeanInfo() {
        super("Program group selector", "A form component that allows the user to select a program group on Microsoft Windows.", "Special selectors and displays", null, ProgramGroupComponent.class);

        // The descriptor's variable value class is set to String, so the selected program group is
        // stored as text.
        addPropertyDescriptor(setCategory(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name for selection", "The name of the variable to " +
                "which the selected program group is saved when the user advances to the next screen.", "variableName").setVariableValueClass(String.class)));

        addPropertyDescriptor(setCategory(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_PROGRAM_GROUP, getBeanClass(),
                "Initial program group", "The initially selected program group. Can be empty if no program group should be initially selected.")));

        addPropertyDescriptor(setCategory(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(),
                "Program groups for all users", "If selected, the program groups for all users are shown, otherwise the program groups for the current user are shown.")));

        addPropertyDescriptor(setCategory(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WARNING_IF_EXISTS, getBeanClass(),
                "Show warning if program group exists", "If selected, a warning will be shown if the selected program group already exists."
        )));

        FormComponentUtil.addFillVerticalDescriptor(this, getCategory());
    }

    /**
     * Relies on setPropertyCategory returning the descriptor, so the result can be passed straight
     * to addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor setCategory(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor.setPropertyCategory(getCategory());
    }

    /**
     * Recomputed on each call from getBeanDescriptor(), so it relies on the bean descriptor having
     * been set up by the super constructor before the first property is added.
     */
    private String getCategory() {
        return StringUtils.toCategoryName(getBeanDescriptor().getDisplayName());
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
