/*
 * Registers the standard installation screen, which shows installation progress. The constructor
 * adds a "cancelEnabled" property descriptor, applies the shared setup from
 * InstallationScreenConfigurer and makes the screen a rollback barrier by default. The default
 * form holds only a progress component, whose first status message is the i18n WizardPreparing
 * text.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponents;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.installer.beaninfos.common.InstallationScreenConfigurer;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.ProgressComponent;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class InstallationScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<InstallationScreen> screenClass = InstallationScreen.class;
    private static final String PROPERTY_CANCEL_ENABLED = "cancelEnabled";

    public InstallationScreenBeanInfo() {
        super("Installation",
                "The screen that displays displays the installation progress. Where possible, installation actions should be added to this screen.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        // The property name must match a bean property of the class returned by getBeanClass,
        // since the descriptor is created against that class.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CANCEL_ENABLED, getBeanClass(),
                "Cancel enabled",
                "If the cancel button should be enabled."));

        // The shared setup is applied after this class's own cancelEnabled descriptor has been
        // added.
        InstallationScreenConfigurer.configure(this);
        // The super call passes rollbackBarrier as false; this call then makes true the default.
        setDefaultRollbackBarrier(true);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        List<BeanConfig> result = new ArrayList<>();
        // The returned list contains only the progress component config.
        result.add(createProgressComponentConfig(rootConfig, formComponentConfigs));
        return result;
    }

    private BeanConfig createProgressComponentConfig(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        // The existing component list is passed so that a progress component already present can
        // be reused.
        ProgressComponent progressComponent = FormComponents.findOrCreateFormComponent(formComponentConfigs, ProgressComponent.class);
        // This message is shown before any other status text, taken from the i18n key
        // WizardPreparing.
        progressComponent.setInitialStatusMessage("${i18n:WizardPreparing}");
        return new FormComponentConfig(rootConfig, progressComponent);
    }
}
