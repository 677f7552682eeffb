/*
 * Base descriptor for built-in screens. Both constructors forward to ScreenBeanInfo. Then, when
 * the concrete instance implements FormComponents, they store that instance in the bean descriptor
 * under "formComponentsInitializer".
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.screens.Screen;
import com.install4j.config.beans.FormComponents;

import org.intellij.lang.annotations.Language;

public class SystemScreenBeanInfo extends ScreenBeanInfo {
    /**
     * UninstallSuccessScreenBeanInfo passes the same literal "Banner" as its default style name.
     */
    public static final String STYLE_NAME_BANNER = "Banner";

    public SystemScreenBeanInfo(String name, @Language("HTML") String description, String category, boolean barrier, boolean rollbackBarrier, Integer sortKey,
                                Class<? extends Screen> screenClass, Class beanClass) {
        super(name, description, category, barrier, rollbackBarrier, sortKey, screenClass, beanClass);

        registerFormComponentsInitializer();
    }

    public SystemScreenBeanInfo(String name, @Language("HTML") String description, String category, boolean barrier, boolean rollbackBarrier, Integer sortKey,
                                Class<? extends Screen> screenClass) {
        super(name, description, category, barrier, rollbackBarrier, sortKey, screenClass);

        registerFormComponentsInitializer();
    }

    private void registerFormComponentsInitializer() {
        // The instanceof check runs on the runtime subclass, so SystemFormScreenBeanInfo
        // subclasses are registered, while subclasses without FormComponents, such as
        // InstallationTypeScreenBeanInfo, are not.
        if (this instanceof FormComponents) {
            getBeanDescriptor().setValue("formComponentsInitializer", this);
        }
    }
}
