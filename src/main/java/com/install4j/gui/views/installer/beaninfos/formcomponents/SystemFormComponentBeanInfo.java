/*
 * Thin subclass of FormComponentBeanInfo whose three constructors pass their arguments straight
 * through, giving the form component bean infos here one shared parent type.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.formcomponents.FormComponent;

import org.intellij.lang.annotations.Language;

public class SystemFormComponentBeanInfo extends FormComponentBeanInfo {

    public SystemFormComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, Integer sortKey, Class<? extends FormComponent> beanClass, Class<?> superBeanInfoClass) {
        super(beanName, beanDescription, section, sortKey, beanClass, superBeanInfoClass);
    }

    /**
     * Five-argument form without a parent bean info class; ProgramGroupComponentBeanInfo and
     * UpdateAlertComponentBeanInfo both use it.
     */
    public SystemFormComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, Integer sortKey, Class<? extends FormComponent> beanClass) {
        super(beanName, beanDescription, section, sortKey, beanClass);
    }

    /**
     * Same as the six-argument form plus the singleMandatory flag, which is forwarded unchanged in
     * its position after section.
     */
    public SystemFormComponentBeanInfo(String beanName, @Language("HTML") String beanDescription, String section, boolean singleMandatory, Integer sortKey, Class<? extends FormComponent> beanClass, Class<?> superBeanInfoClass) {
        super(beanName, beanDescription, section, singleMandatory, sortKey, beanClass, superBeanInfoClass);
    }
}
