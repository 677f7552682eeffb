/*
 * Abstract base for built-in action bean infos that passes all arguments through to
 * ActionBeanInfo, with or without a customizer class.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;

import org.intellij.lang.annotations.Language;

public abstract class SystemActionBeanInfo extends ActionBeanInfo {

    /**
     * The customizer class is a raw Class and is forwarded unchanged.
     */
    protected SystemActionBeanInfo(String label, @Language("HTML")String description, String tooltip, boolean mediaSpecific, boolean mediaIndependent, Integer compatibleMediaTypes, Class<? extends Action> beanClass, Class beanCustomizerClass) {
        super(label, description, tooltip, mediaSpecific, mediaIndependent, compatibleMediaTypes, beanClass, beanCustomizerClass);
    }

    /**
     * Use this overload when the action has no bean customizer.
     */
    protected SystemActionBeanInfo(String label, @Language("HTML")String description, String tooltip, boolean mediaSpecific, boolean mediaIndependent, Integer compatibleMediaTypes, Class<? extends Action> beanClass) {
        super(label, description, tooltip, mediaSpecific, mediaIndependent, compatibleMediaTypes, beanClass);
    }
}
