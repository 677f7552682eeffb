/*
 * Registers the installation-type screen, which lets the user choose one of several component
 * sets. The screen has a customizer placed before the property sheet and an
 * installationTypeConfigs property with HTML help. When a new screen bean is initialized, three
 * default types are appended to the list the bean returns: full (all components), standard
 * (default components) and custom (default components, customizable). Each type takes its id from
 * the project root config, so setRootConfig must be called before initializeBean. initializeBean
 * then clears that reference.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.RootConfigAware;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.common.InstallationTypeConfigurer;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.customizers.screens.InstallationTypeCustomizer;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

@RegisteredBeanInfo
public class InstallationTypeScreenBeanInfo extends SystemScreenBeanInfo implements BeanInitializer, RootConfigAware {
    private static final Class<InstallationTypeScreen> screenClass = InstallationTypeScreen.class;
    private static final String PROPERTY_INSTALLATION_TYPE_CONFIGS = "installationTypeConfigs";
    /**
     * Set by setRootConfig and cleared at the end of initializeBean; it is only used to draw ids
     * for new installation types.
     */
    private ProjectTemplateConfig rootConfig;

    public InstallationTypeScreenBeanInfo() {
        super("Installation type", "A screen that displays a list of installation types that correspond to configurable component sets. The default types \"Full\",\"Standard\" and \"Customize\" are provided by default. " +
                "The \"Installation components\" screen may be hidden by this screen, depending on the installation type selected by the user." +
                " This screen will not be shown if no installation components are defined.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass), screenClass, InstallationTypeCustomizer.class);
        // The customizer is placed before the property list.
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
        InstallationTypeConfigurer.configure(this);

        // The descriptor is created with an empty display name and description; withHelp supplies
        // the label "Installation types" and the HTML help.
        addPropertyDescriptor(BeanInfoResources.withHelp(Install4JPropertyDescriptor.create(PROPERTY_INSTALLATION_TYPE_CONFIGS, getBeanClass(), "", ""),
                "Installation types",
                "<p>Installation types are principally defined by a configurable set of components. The first installation type is selected by default in the installer. </p>" +
                        "<p>Each installation type has the following configurable properties:</p>" +
                        "<list>" +
                        "<item>A name for the installation type. This name is presented to the user</item>" +
                        "<item>An optional description of the installation type. This description is displayed below the name and can be shown or hidden by the user</item>" +
                        "<item>If the description is displayed by default or not</item>" +
                        "<item>If the installation type is customizable or not. If the user-selected installation type is customizable, the \"Installation components\" screen will be shown if present, otherwise that screen will be skipped.</item>" +
                        "<item>A set of installation components. Installation components are configured in the install4j IDE on the Files->Installation Components tab." +
                        "You can choose between the options of installing all defined components, the default selected components as configured on the Files->Installation Components tab, or directly select a number of installation components in a check tree.</item>" +
                        "</list>" +
                        "<p>By default, 3 universally usable installation types are added whose names and descriptions are internationalized. You can change or delete the default installation types as well as add new ones.</p>"));
    }

    @Override
    public void initializeBean(Bean bean) {
        // The help text says the first type is selected by default, so full is added first, then
        // standard, then custom.
        List<InstallationTypeConfig> installationTypes = listInstallationTypeConfigs(bean);

        installationTypes.add(createFullInstallationType());
        installationTypes.add(createStandardInstallationType());
        installationTypes.add(createCustomInstallationType());
        // Clearing the field means a later initializeBean needs a fresh setRootConfig; otherwise
        // nextId would be called on null and throw a NullPointerException.
        rootConfig = null;
    }

    @Override
    public void setRootConfig(ProjectTemplateConfig rootConfig) {
        this.rootConfig = rootConfig;
    }

    private List<InstallationTypeConfig> listInstallationTypeConfigs(Bean bean) {
        // The cast assumes the bean is an InstallationTypeScreen.
        InstallationTypeScreen installationTypeScreen = (InstallationTypeScreen) bean;
        List<InstallationTypeConfig> installationTypes = installationTypeScreen.getInstallationTypeConfigs();
        return installationTypes;
    }

    private InstallationTypeConfig createFullInstallationType() {
        InstallationTypeConfig config = createInstallationTypeConfig();
        config.setName("${i18n:FullInstallation}");
        config.setDescription("${i18n:FullInstallationDescription}");
        // ALL selects every defined component, and the user cannot customize the selection.
        config.setComponentsSelectionType(ComponentsSelectionType.ALL);
        config.setUserCanCustomize(false);
        return config;
    }

    private InstallationTypeConfig createStandardInstallationType() {
        InstallationTypeConfig config = createInstallationTypeConfig();
        config.setName("${i18n:StandardInstallation}");
        config.setDescription("${i18n:StandardInstallationDescription}");
        // DEFAULT uses the components that are selected by default, with no customizing.
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        config.setUserCanCustomize(false);
        return config;
    }

    private InstallationTypeConfig createCustomInstallationType() {
        InstallationTypeConfig config = createInstallationTypeConfig();
        config.setName("${i18n:CustomInstallation}");
        config.setDescription("${i18n:CustomInstallationDescription}");
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        // Same DEFAULT component set as standard, but userCanCustomize is true; the help text says
        // this is what lets the "Installation components" screen appear.
        config.setUserCanCustomize(true);
        return config;
    }

    private InstallationTypeConfig createInstallationTypeConfig() {
        InstallationTypeConfig installationTypeConfig = new InstallationTypeConfig();
        // Each call takes the next id from the root config and stores it as a string; for example,
        // if nextId returns 42 the id is "42".
        installationTypeConfig.setId(String.valueOf(rootConfig.nextId()));
        return installationTypeConfig;
    }
}
