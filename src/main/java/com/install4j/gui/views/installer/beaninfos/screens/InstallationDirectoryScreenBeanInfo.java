/*
 * Registers the standard installation-location screen and builds its default form: a header label
 * followed by the installation directory chooser. The chooser comes from findOrCreateFormComponent
 * over the existing components and is set to request focus. It is exposed through external
 * parametrization named "Installation Directory Chooser" with a fixed list of properties. The
 * default condition expression hides the screen when the installer variable
 * sys.confirmedUpdateInstallation is true.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ExternalParametrization;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponents;
import com.install4j.config.beans.PropertyFilter;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.formcomponents.InstallationDirectoryChooserComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class InstallationDirectoryScreenBeanInfo extends SystemFormScreenBeanInfo {

    /**
     * Used both for the sort key lookup and as the screen class passed to the superclass.
     */
    private static final Class<InstallationDirectoryScreen> screenClass = InstallationDirectoryScreen.class;

    public InstallationDirectoryScreenBeanInfo() {
        // Both barrier flags are false, so this screen is neither a barrier nor a rollback
        // barrier.
        super("Installation location", "The screen that asks the user where to install the application. This determines the principal installation directory.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass);
        setDefaultConditionExpression("!context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
    }

    @NotNull
    @Override
    public List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        // The header label is added before the chooser config.
        List<BeanConfig> result = new ArrayList<>();
        result.add(createHeaderLabelComponent(rootConfig));
        result.add(createDirectoryChooserConfig(rootConfig, formComponentConfigs));
        return result;
    }

    @NotNull
    public FormComponentConfig createHeaderLabelComponent(ProjectTemplateConfig rootConfig) {
        MultilineLabelComponent headerLabelComponent = new MultilineLabelComponent();
        // The label text is resolved from the i18n key SelectDirLabel, with the compiler variable
        // sys.fullName as its argument.
        headerLabelComponent.setLabelText("${i18n:SelectDirLabel(${compiler:sys.fullName})}");
        // Gives the label a bottom inset of 25 on its form component config.
        return FormComponents.setBottomInset(new FormComponentConfig(rootConfig, headerLabelComponent), 25);
    }

    @NotNull
    private FormComponentConfig createDirectoryChooserConfig(ProjectTemplateConfig rootConfig, List<BeanConfig> formComponentConfigs) {
        // The existing component list is passed in so a chooser already present can be picked up
        // instead of always building a new one.
        InstallationDirectoryChooserComponent chooserComponent = FormComponents.findOrCreateFormComponent(formComponentConfigs, InstallationDirectoryChooserComponent.class);
        chooserComponent.setRequestFocus(true);

        final FormComponentConfig formComponentConfig = new FormComponentConfig(rootConfig, chooserComponent);
        // The parametrization settings come from the config that wraps the chooser, so the config
        // must be built first.
        final ExternalParametrization parametrization = formComponentConfig.updateSerializedElement();
        parametrization.setUseExternalParametrization(true);
        parametrization.setExternalParametrizationName("Installation Directory Chooser");
        parametrization.setExternalParametrizationMode(PropertyFilter.INCLUDE);
        // In INCLUDE mode, only these eleven properties are exposed externally.
        parametrization.setPropertyNames(Arrays.asList("suggestAppDir", "validateApplicationId", "existingDirWarning", "checkWritable", "manualEntryAllowed", "checkFreeSpace",
                "showRequiredDiskSpace", "showFreeDiskSpace", "allowSpacesOnUnix", "validationScript", "standardValidation"));
        return formComponentConfig;
    }

}
