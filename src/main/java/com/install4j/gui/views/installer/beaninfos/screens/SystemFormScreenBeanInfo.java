/*
 * Abstract base for system screens whose forms are built from form components. It adds the
 * FormComponents interface and forwards both constructor variants unchanged. Implementing that
 * interface is what makes SystemScreenBeanInfo register every instance as the descriptor's
 * formComponentsInitializer.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.screens.Screen;
import com.install4j.config.beans.FormComponents;

import org.intellij.lang.annotations.Language;

public abstract class SystemFormScreenBeanInfo extends SystemScreenBeanInfo implements FormComponents {

    protected SystemFormScreenBeanInfo(String name, @Language("HTML") String description, String category, boolean barrier, boolean rollbackBarrier,
                                       Integer sortKey, Class<? extends Screen> screenClass, Class beanClass) {
        super(name, description, category, barrier, rollbackBarrier, sortKey, screenClass, beanClass);
    }

    protected SystemFormScreenBeanInfo(String name, @Language("HTML") String description, String category, boolean barrier, boolean rollbackBarrier,
                                       Integer sortKey, Class<? extends Screen> screenClass) {
        super(name, description, category, barrier, rollbackBarrier, sortKey, screenClass);
    }
}
