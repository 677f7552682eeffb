/*
 * Base bean info for form components that have a leading label. Each constructor forwards to the
 * parent and then registers two properties: a help-text property in the "Help" category and, when
 * isFocusable() answers true, a request-focus property in the user-input category. These
 * descriptors are added inside the constructor, so they come before any descriptor that a subclass
 * adds in its own constructor body.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.LeadingLabelComponent;

import org.intellij.lang.annotations.Language;

public abstract class LeadingLabelComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo {

    private static final String HELP_TEXT_PROPERTY = "helpText";
    private static final String REQUEST_FOCUS_PROPERTY = "requestFocus";

    protected LeadingLabelComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, Integer sortKey, Class<? extends LeadingLabelComponent> beanClass) {
        super(beanName, beanDescription, section, sortKey, beanClass);

        addLeadingLabelProperties();
    }

    protected LeadingLabelComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, Integer sortKey, Class<? extends LeadingLabelComponent> beanClass, Class<?> superBeanInfoClass) {
        super(beanName, beanDescription, section, sortKey, beanClass, superBeanInfoClass);

        addLeadingLabelProperties();
    }


    /**
     * isFocusable() is dispatched to the subclass override even though the subclass constructor
     * body has not run yet. Overrides must therefore return a value that does not depend on
     * subclass fields; the subclasses here return the constant true.
     */
    private void addLeadingLabelProperties() {
        addPropertyDescriptor(categoryHelp(Install4JPropertyDescriptor.create(HELP_TEXT_PROPERTY, getBeanClass(), "Help text", "If a text is entered into this property, " +
                "a tooltip label with a help icon will be created on the right side of the form component that will display the help text when the " +
                "user hovers with the mouse above the icon. The text can be plain text or HTML. For multi-line labels, use HTML like this: " +
                "<tt>&lt;html&gt;This is line one&lt;br&gt;This is line two&lt;/html&gt;</tt>.", "html")));

        if (isFocusable()) {
            addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(REQUEST_FOCUS_PROPERTY, getBeanClass(), "Request focus", "If selected, the form component will request the focus after the form " +
                    "is activated. If you have multiple form components in a single form that have this property selected, the result is undefined.").setSortKey(10_000)));
        }

    }

    /**
     * Sets the category in place and returns the same descriptor, so the call can wrap create(...)
     * inline.
     */
    protected Install4JPropertyDescriptor categoryHelp(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Help");
        return propertyDescriptor;
    }
}
