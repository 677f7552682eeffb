/*
 * Describes the single-line text field form component. The public no-argument constructor fills in
 * its name, description and component class. The protected constructor adds a columns property in
 * the "Text field" category and an enter-goes-to-next-screen property in the user-input category,
 * on top of the text-component properties.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public class TextfieldComponentBeanInfo extends TextComponentBeanInfo {

    private static final Class<TextfieldComponent> COMPONENT_CLASS = TextfieldComponent.class;
    private static final String COLUMNS_PROPERTY = "columns";
    private static final String ENTER_GOES_TO_NEXT_SCREEN_PROPERTY = "enterGoesToNextScreen";

    @RegisteredBeanInfo
    public TextfieldComponentBeanInfo() {
        this("Text field", "A text field with an optional leading label. The user input is saved to a variable.", null, COMPONENT_CLASS);
    }

    /**
     * Protected so other bean infos can reuse this setup with their own name and a
     * TextfieldComponent subclass.
     */
    protected TextfieldComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, Integer sortKey, Class<? extends TextfieldComponent> componentClass) {
        super(beanName, beanDescription, sortKey, componentClass);

        // A value of zero is allowed and makes the field fill the horizontal space.
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(COLUMNS_PROPERTY, getBeanClass(), "Text field columns", "The width of the text field, expressed as a multiple of the width of the character 'm'. If zero, the text field will fill the entire horizontal space.")));
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(ENTER_GOES_TO_NEXT_SCREEN_PROPERTY, getBeanClass(), "Enter goes to next screen", "If selected, hitting the <i>ENTER</i> key while " +
                "the text field is focused, will go to the next screen, just as if the user had clicked on the \"Next\" button.")));
    }

    @Override
    protected String getTextCategory() {
        return "Text field";
    }
}
