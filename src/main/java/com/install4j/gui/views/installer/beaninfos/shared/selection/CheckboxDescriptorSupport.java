package com.install4j.gui.views.installer.beaninfos.shared.selection;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.formcomponents.FormComponentUtil;

/**
 * Adds the properties that couple other form components of the screen to the selection state of
 * a check box or radio button: the coupled components are enabled while the selector is selected,
 * or while it is not selected if the coupling is inverted.
 */
public class CheckboxDescriptorSupport {
    private static final String COUPLED_COMPONENT_IDS_PROPERTY = "coupledComponentIds";
    private static final String INVERT_COUPLING_PROPERTY = "invertCoupling";

    private CheckboxDescriptorSupport() {
    }

    /**
     * Adds the coupling properties of a check box; itemName is the name of the selector in the
     * descriptions, for example "check box".
     */
    public static void addCheckboxDescriptors(Install4JBeanInfo beanInfo, String itemName) {
        addSelectionDescriptors(beanInfo, itemName);
    }

    /**
     * Adds the coupling properties of a selector such as a radio button.
     */
    public static void addSelectionDescriptors(Install4JBeanInfo beanInfo, String itemName) {
        beanInfo.addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(COUPLED_COMPONENT_IDS_PROPERTY, beanInfo.getBeanClass(),
                "Coupled form components", "The IDs of the form components that are enabled only while this " + itemName + " is selected.", "formComponentIds")));
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(INVERT_COUPLING_PROPERTY, beanInfo.getBeanClass(),
                "Invert coupling", "If selected, the coupled form components are enabled only while this " + itemName + " is not selected.")
                .setParentProperty(COUPLED_COMPONENT_IDS_PROPERTY)
                .setVisibilityDiscriminator((bean, value) -> value instanceof String[] && ((String[])value).length > 0));
    }
}
