package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.screens.FormScreen;

import org.intellij.lang.annotations.Language;

/**
 * Base of the bean infos of form screens: screens whose content consists of the form components
 * that the user configures. A form screen may be added any number of times.
 */
public abstract class AbstractFormScreenBeanInfo extends SystemScreenBeanInfo {
    private static final String SCROLLABLE_PROPERTY = "scrollable";

    protected AbstractFormScreenBeanInfo(String name, @Language("HTML") String description, String category, Integer sortKey, Class<? extends FormScreen> screenClass) {
        super(name, description, category, true, false, sortKey, screenClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SCROLLABLE_PROPERTY, getBeanClass(), "Scrollable",
                "If selected, a vertical scroll bar is shown if the form components do not fit on the screen. " +
                        "Deselect this property if a form component fills the vertical space of the screen."));
    }
}
