/*
 * Describes the designer properties of a button form component with an optional leading label. It
 * combines the shared button text and icon properties with the action selection inherited from
 * ActionComponentBeanInfo, and requires at least a text or an icon.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.ButtonComponent;

/**
 * The BeanInfo for a {@link com.install4j.runtime.beans.formcomponents.ButtonComponent}
 */
@RegisteredBeanInfo
public class ButtonComponentBeanInfo extends ActionComponentBeanInfo {

    private static final Class<ButtonComponent> buttonComponentClass = ButtonComponent.class;

    /**
     * Passes a null default row and the "Action components" category to the base. The button text
     * and icon descriptors are added before the action descriptors.
     */
    public ButtonComponentBeanInfo() {
        super("Button", "A standard button with an optional leading label. When the user clicks on the button, an action script is executed.",
                "Action components", null, buttonComponentClass);

        FormComponentUtil.addCommonButtonProperties(this);
        addActionProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass check for the action script runs first. Then FormComponentUtil rejects a
        // bean whose button text and icon are both empty.
        super.validateBean(bean);
        FormComponentUtil.validateCommonButtonProperties(bean, this);
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    protected Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor desc) {
        return ActionCategories.button(desc);
    }
}
