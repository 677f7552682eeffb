/*
 * Registers the license agreement screen as a barrier (barrier true, rollback barrier false) and
 * builds its default form. The form has an internationalized label from the key LicenseLabel3,
 * followed by a license component set to fill vertically. The license component comes from
 * findOrCreateFormComponent over the existing components. It is exposed through external
 * parametrization named "License Agreement", limited to six properties that cover the text source,
 * the displayed text and how acceptance behaves.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ExternalParametrization;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponents;
import com.install4j.config.beans.PropertyFilter;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.LicenseComponent;
import com.install4j.runtime.beans.screens.LicenseScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class LicenseScreenBeanInfo extends SystemFormScreenBeanInfo {
    private static final Class<LicenseScreen> screenClass = LicenseScreen.class;

    public LicenseScreenBeanInfo() {
        // The barrier argument is true and the rollback barrier argument is false.
        super("Display license agreement", "A screen that displays a license agreement to the user, either plain text or HTML. The license agreement must be accepted before the installation continues.",
                "Standard screens", true, false, ScreenSorter.getSortKey(screenClass), screenClass);
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        List<BeanConfig> result = new ArrayList<>();
        // The label from i18n key LicenseLabel3 is added before the license component.
        result.add(FormComponents.createI8nLabelComponent("LicenseLabel3", false, false, rootConfig));
        result.add(createLicenseComponentConfig(rootConfig, formComponentConfigs));
        return result;
    }

    private BeanConfig createLicenseComponentConfig(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        // The existing component list is passed so that a license component already present can be
        // reused.
        LicenseComponent licenseComponent = FormComponents.findOrCreateFormComponent(formComponentConfigs, LicenseComponent.class);
        // Sets the license component to fill vertically on the form.
        licenseComponent.setFillVertical(true);

        final FormComponentConfig formComponentConfig = new FormComponentConfig(rootConfig, licenseComponent);
        final ExternalParametrization parametrization = formComponentConfig.updateSerializedElement();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationMode(PropertyFilter.INCLUDE);
        parametrization.setExternalParametrizationName("License Agreement");
        // In INCLUDE mode, only these six properties are exposed externally.
        parametrization.setPropertyNames(Arrays.asList("textSource",  "displayedText", "displayedTextFile", "variableName", "acceptInitiallySelected", "readAllRequired"));
        return formComponentConfig;
    }

}
