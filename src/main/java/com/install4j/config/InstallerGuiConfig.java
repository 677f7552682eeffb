/*
 * Holds a project's application definitions (installer, uninstaller and any others), its tree of
 * styles and groups, and its installer-wide options: installer type, add-on target ID, update
 * URLs, custom code and auto-update resources. All of this is saved and loaded under an
 * "installerGui" XML element. Simple setters report edits through the inherited fireChange.
 * Structural edits go through a separate PropertyChangeSupport as "beanChanged" events. Loading
 * clears and rebuilds the application and style lists, re-inserts the built-in install and
 * uninstall applications, and then asks every styled bean to resolve its style. Several methods
 * cast getContext() to ProjectTemplateConfig to reach merged projects, the application templates
 * or the application ID.
 */
package com.install4j.config;

import com.ejt.framework.gui.SectionPanels;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBase;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanConfigUtil;
import com.install4j.config.beans.CustomCodeConfig;
import com.install4j.config.beans.GroupBean;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.config.model.templates.InstallerTemplate;
import com.install4j.config.model.templates.UninstallerTemplate;
import com.install4j.config.settings.AutoUpdateConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class InstallerGuiConfig extends ConfigBase {

    /**
     * Always fired with null old and new values, so PropertyChangeSupport delivers it on every
     * call rather than dropping it as an unchanged value.
     */
    public static final String BEAN_CHANGED_PROPERTY = "beanChanged";
    private static final String INSTALLER_TYPE_KEY = "installerType";
    private static final String ADD_ON_APP_ID_KEY = "addOnAppId";
    private static final String SUGGEST_PREVIOUS_LOCATIONS_KEY = "suggestPreviousLocations";
    private static final String AUTO_UPDATE_DESCRIPTOR_URL_KEY = "autoUpdateDescriptorUrl";
    private static final String USE_AUTO_UPDATE_BASE_URL_KEY = "useAutoUpdateBaseUrl";
    private static final String AUTO_UPDATE_BASE_URL_KEY = "autoUpdateBaseUrl";
    private static final String DEFAULT_STYLE_ID_KEY = "defaultStyleId";
    private static final String INSTALLER_GUI_ELEMENT = "installerGui";
    private static final String APPLICATIONS_ELEMENT = "applications";
    private static final String STYLES_ELEMENT = "styles";

    /**
     * Built-in applications whose IDs map to an ApplicationType are kept ahead of the insertion
     * point used by insertApplication. The list is rebuilt in place by readApplications.
     */
    private List<ApplicationConfig> applications = new ArrayList<>();
    /**
     * Mixes StyleConfig entries with GroupConfig entries that can nest further groups, so every
     * lookup over it recurses into groups.
     */
    private List<BeanConfig> styles = new ArrayList<>();
    private String defaultStyleId = "";
    /**
     * The report treats 1 as a regular installer and 2 as an add-on installer, and any other value
     * as unknown.
     */
    private int installerType = 1;
    private CustomCodeConfig customCodeConfig = new CustomCodeConfig(getContext());
    private boolean suggestPreviousProgramGroup = false;
    private String addOnAppId = "";
    private boolean suggestPreviousLocations = true;
    private String autoUpdateDescriptorUrl = "";
    private boolean useAutoUpdateBaseUrl = false;
    private String autoUpdateBaseUrl = "";
    /**
     * Created in the constructor rather than at the declaration, using the context passed in
     * directly.
     */
    private AutoUpdateConfig resourceConfig;
    /**
     * Kept apart from the listeners registered with ConfigBase. Only listeners added through
     * addPropertyChangeListener receive beanChanged, and dispose removes exactly these.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public InstallerGuiConfig(ArchiveSource context) {
        super(context);
        resourceConfig = new AutoUpdateConfig(context);
    }

    public List<ApplicationConfig> getApplications() {
        return applications;
    }

    public void setApplications(List<ApplicationConfig> applications) {
        // An empty list is ignored and the current applications are kept. No event is fired in
        // that case.
        if (applications.size() == 0) {
            return;
        }

        // The event fires before the field is replaced, so a listener that calls getApplications
        // during the event still sees the old list. setStyles follows the same order.
        fireChange(APPLICATIONS_ELEMENT, null, null);
        this.applications = applications;
    }

    public List<BeanConfig> getStyles() {
        return styles;
    }

    public void setStyles(List<BeanConfig> styles) {
        fireChange(STYLES_ELEMENT, null, null);
        this.styles = styles;
    }

    public StyleConfig findStyleById(String id) {
        // IDs of the form "mergedProjectId:styleId" refer to a style in a merged project
        if (id.contains(":")) {
            // With "p1:s7", parts[0] is "p1" and parts[1] is "s7". For an ID with more colons,
            // such as "a:b:c", the style ID is just "b".
            String[] parts = id.split(":");
            String mergedProjectId = parts[0];
            String styleId = parts[1];
            // When the merged project is missing, a message goes to standard error and null is
            // returned. An IOException while opening the project also yields null.
            ProjectConfig project = ((ProjectTemplateConfig) getContext()).getApplicationConfig().getMergedProjects().findProject(mergedProjectId);
            if (project == null) {
                System.err.println("Merged project with ID " + mergedProjectId + " not found");
                return null;
            }
            try {
                // The style is looked up through the opened project's own findStyleById, so that
                // project's IDs follow the same rules.
                return ((ProjectTemplateConfig) getContext()).openProject(project).getPathConfig().findStyleById(styleId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Plain IDs search the local tree including disabled styles, unlike collectStyles, which
        // skips them.
        return findStyle(styles, style -> style.getId().equals(id));
    }

    public StyleConfig findStyleByName(String name) {
        return findStyle(styles, style -> style.getName(false).equals(name));
    }

    /**
     * Depth-first search in list order. The first style accepted by the matcher wins, and a group
     * is searched fully before the entries after it.
     */
    private StyleConfig findStyle(List<BeanConfig> configs, Predicate<StyleConfig> matcher) {
        for (BeanConfig config : configs) {
            if (config instanceof StyleConfig) {
                StyleConfig styleConfig = (StyleConfig) config;
                if (matcher.test(styleConfig)) {
                    return styleConfig;
                }
            } else if (config instanceof GroupConfig) {
                final StyleConfig style = findStyle(((GroupConfig) config).getBeanConfigs(), matcher);
                if (style != null) {
                    return style;
                }
            }
        }
        return null;
    }

    public List<StyleConfig> getStandaloneStyles() {
        // Calls getOrInstantiateBean on each enabled style to test isStandalone.
        return collectStyles(styleConfig -> styleConfig.getOrInstantiateBean().isStandalone());
    }

    public List<StyleConfig> getEnabledStyles() {
        return collectStyles(styleConfig -> true);
    }

    /**
     * Despite the variable name, this is a list: it keeps tree order and does not remove
     * duplicates.
     */
    private List<StyleConfig> collectStyles(@NotNull Predicate<StyleConfig> predicate) {
        List<StyleConfig> set = new ArrayList<>();
        collectEnabledStyles(set, styles, predicate);
        return set;
    }

    private void collectEnabledStyles(List<StyleConfig> set, List<BeanConfig> configList, @NotNull Predicate<StyleConfig> predicate) {
        for (BeanConfig config : configList) {
            if (config instanceof StyleConfig) {
                StyleConfig styleConfig = (StyleConfig) config;
                // Only a style's own enabled flag is checked here. A group is always descended
                // into, whatever its own state.
                if (styleConfig.isEnabled() && predicate.test(styleConfig)) {
                    set.add(styleConfig);
                }
            } else if (config instanceof GroupConfig) {
                collectEnabledStyles(set, ((GroupConfig) config).getBeanConfigs(), predicate);
            }
        }
    }

    public String getDefaultStyleId() {
        return defaultStyleId;
    }

    public void setDefaultStyleId(String defaultStyleId) {
        // The old and new values are handed to fireChange before the field is assigned. The other
        // option setters use the same order.
        fireChange(DEFAULT_STYLE_ID_KEY, this.defaultStyleId, defaultStyleId);
        this.defaultStyleId = defaultStyleId;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void dispose() {
        // Removes only the listeners held by changeSupport, then releases the loader threads of
        // the custom code config.
        for (PropertyChangeListener l : changeSupport.getPropertyChangeListeners()) {
            changeSupport.removePropertyChangeListener(l);
        }
        customCodeConfig.releaseLoaderThreads();
    }

    public void makePathsRelative(File oldBase, File newBase) {
        customCodeConfig.rebaseItems(oldBase, newBase);
        resourceConfig.updateFilePaths(oldBase, newBase);
        // The non-short-circuit | makes sure styles are rebased even when applications already
        // reported a change.
        boolean changed = makePathsRelative(applications, oldBase, newBase)
                | makePathsRelative(styles, oldBase, newBase);
        if (changed) {
            // A single beanChanged event covers the whole rebase, and it fires only when some bean
            // path actually changed.
            fireBeanChanged();
        }
    }

    public void fireBeanChanged() {
        changeSupport.firePropertyChange(BEAN_CHANGED_PROPERTY, null, null);
    }

    private boolean makePathsRelative(List<? extends BeanConfig> configs, File oldBase, File newBase) {
        boolean changed = false;
        for (BeanConfig config : configs) {
            changed |= config.makeAllPathsRelative(oldBase, newBase);
        }
        return changed;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        // The listener is registered both with ConfigBase and with the custom code config, so
        // edits in either reach it.
        registerListener(listener);
        customCodeConfig.addChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        unregisterListener(listener);
        customCodeConfig.removeChangeListener(listener);
    }

    public int getInstallerType() {
        return installerType;
    }

    public void setInstallerType(int installerType) {
        // beanChanged fires only when the type really differs, while fireChange below is called on
        // every set.
        if (this.installerType != installerType) {
            fireBeanChanged();
        }
        fireChange(INSTALLER_TYPE_KEY, this.installerType, installerType);
        this.installerType = installerType;
    }

    public boolean isSuggestPreviousLocations() {
        return suggestPreviousLocations;
    }

    public void setSuggestPreviousLocations(boolean suggestPreviousLocations) {
        fireChange(SUGGEST_PREVIOUS_LOCATIONS_KEY, this.suggestPreviousLocations, suggestPreviousLocations);
        this.suggestPreviousLocations = suggestPreviousLocations;
    }

    public String getAddOnAppId(boolean interpolated) {
        return resolveValue(addOnAppId, interpolated);
    }

    public void setAddOnAppId(String addOnAppId) {
        fireChange(ADD_ON_APP_ID_KEY, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    public String getAutoUpdateDescriptorUrl(boolean b) {
        return resolveValue(autoUpdateDescriptorUrl, b);
    }

    public void setAutoUpdateDescriptorUrl(String autoUpdateDescriptorUrl) {
        fireChange(AUTO_UPDATE_DESCRIPTOR_URL_KEY, this.autoUpdateDescriptorUrl, autoUpdateDescriptorUrl);
        this.autoUpdateDescriptorUrl = autoUpdateDescriptorUrl;
    }

    public boolean isUseAutoUpdateBaseUrl() {
        return useAutoUpdateBaseUrl;
    }

    public void setUseAutoUpdateBaseUrl(boolean useAutoUpdateBaseUrl) {
        fireChange(USE_AUTO_UPDATE_BASE_URL_KEY, this.useAutoUpdateBaseUrl, useAutoUpdateBaseUrl);
        this.useAutoUpdateBaseUrl = useAutoUpdateBaseUrl;
    }

    public String getAutoUpdateBaseUrl(boolean b) {
        return resolveValue(autoUpdateBaseUrl, b);
    }

    public void setAutoUpdateBaseUrl(String autoUpdateBaseUrl) {
        fireChange(AUTO_UPDATE_BASE_URL_KEY, this.autoUpdateBaseUrl, autoUpdateBaseUrl);
        this.autoUpdateBaseUrl = autoUpdateBaseUrl;
    }

    public AutoUpdateConfig getResourceConfig() {
        return resourceConfig;
    }

    public ApplicationConfig getApplicationByType(ApplicationType type) {
        return getApplicationById(type.getId());
    }

    public ApplicationConfig getApplication(ApplicationType type) {
        return getApplicationByType(type);
    }

    /**
     * The installer type: 1 for a regular installer, which comes with an uninstaller, and 2 for
     * an add-on installer.
     */
    public int getUninstallerMode() {
        // Returns the same value as getInstallerType.
        return installerType;
    }

    /**
     * The URL of the update descriptor.
     */
    public String getUpdatesUrl(boolean resolve) {
        return getAutoUpdateDescriptorUrl(resolve);
    }

    /**
     * The auto-update options that apply to all media files unless a media file sets its own.
     */
    public AutoUpdateConfig getDefaultDirectory() {
        return resourceConfig;
    }

    public StyleConfig getStyle(String id) {
        return findStyleById(id);
    }

    public StyleConfig getStyleByName(String name) {
        return findStyleByName(name);
    }

    public ApplicationConfig findApplication(BeanConfig bean) {
        return findApplicationContaining(bean);
    }

    public ApplicationConfig getApplicationById(String id) {
        // Linear scan that returns the first application with an equal ID, or null when none
        // matches.
        for (ApplicationConfig applicationConfig : applications) {
            if (applicationConfig.getId().equals(id)) {
                return applicationConfig;
            }
        }
        return null;
    }

    public CustomCodeConfig getCustomCodeConfig() {
        return customCodeConfig;
    }

    public CustomCodeConfig getCustomCode() {
        return customCodeConfig;
    }

    @Override
    public void writeXml(Element parent) {
        Element installerGUIElement = new Element(INSTALLER_GUI_ELEMENT);

        // When the context reports isApplicationTemplates, only applications and styles are
        // written and the installer options are left out.
        if (isMergedProject()) {
            writeApplicationsAndStyles(installerGUIElement);
        } else {
            writeValue(installerGUIElement, INSTALLER_TYPE_KEY, installerType);
            writeValue(installerGUIElement, ADD_ON_APP_ID_KEY, addOnAppId);
            writeValue(installerGUIElement, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);
            writeValue(installerGUIElement, AUTO_UPDATE_DESCRIPTOR_URL_KEY, autoUpdateDescriptorUrl);
            writeValue(installerGUIElement, USE_AUTO_UPDATE_BASE_URL_KEY, useAutoUpdateBaseUrl);
            writeValue(installerGUIElement, AUTO_UPDATE_BASE_URL_KEY, autoUpdateBaseUrl);

            customCodeConfig.writeXml(installerGUIElement);
            resourceConfig.writeXml(installerGUIElement);

            writeApplicationsAndStyles(installerGUIElement);
        }

        parent.addContent(installerGUIElement);
    }

    private void writeApplicationsAndStyles(Element installerGUIElement) {
        Element applicationsElement = new Element(APPLICATIONS_ELEMENT);
        for (ApplicationConfig applicationConfig : applications) {
            applicationConfig.exportXml(applicationsElement);
        }
        installerGUIElement.addContent(applicationsElement);

        Element stylesElement = new Element(STYLES_ELEMENT);
        // The default style ID is stored inside the styles element. readStyles reads it back from
        // there.
        writeValue(stylesElement, DEFAULT_STYLE_ID_KEY, defaultStyleId);
        for (BeanConfig config : styles) {
            config.exportXml(stylesElement);
        }
        installerGUIElement.addContent(stylesElement);
    }

    @Override
    public void readXml(Element parent) {
        Element installerGUIElement = parent.getChild(INSTALLER_GUI_ELEMENT);
        // Without the element, applications are reset to the built-in pair and styles are emptied.
        // The default style ID and the other options keep their current values.
        if (installerGUIElement == null) {
            this.applications.clear();
            addDefaultApplications();
            this.styles.clear();
            return;
        }

        // Each readValue is given the current field as its fallback, so a key missing from the XML
        // keeps the value already held.
        installerType = readValue(installerGUIElement, INSTALLER_TYPE_KEY, installerType);
        addOnAppId = readValue(installerGUIElement, ADD_ON_APP_ID_KEY, addOnAppId);
        suggestPreviousLocations = readValue(installerGUIElement, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);
        autoUpdateDescriptorUrl = readValue(installerGUIElement, AUTO_UPDATE_DESCRIPTOR_URL_KEY, autoUpdateDescriptorUrl);
        useAutoUpdateBaseUrl = readValue(installerGUIElement, USE_AUTO_UPDATE_BASE_URL_KEY, useAutoUpdateBaseUrl);
        autoUpdateBaseUrl = readValue(installerGUIElement, AUTO_UPDATE_BASE_URL_KEY, autoUpdateBaseUrl);
        customCodeConfig.readXml(installerGUIElement);
        resourceConfig.readXml(installerGUIElement);

        // initStyles runs after both lists are rebuilt, because each styled bean resolves against
        // styles that must already be loaded.
        SectionPanels.run(() -> {
            readApplications(installerGUIElement);
            readStyles(installerGUIElement);
            initStyles();
        });
    }

    @SuppressWarnings("unchecked")
    private void readApplications(Element installerGUIElement) {
        Element applicationsElement = installerGUIElement.getChild(APPLICATIONS_ELEMENT);
        // The list is cleared and refilled in place. addDefaultApplications then runs last, so the
        // install and uninstall applications exist even if the file lacked them. insertApplication
        // skips any ID that was already read.
        applications.clear();
        if (applicationsElement != null) {

            List<Element> applicationElements = applicationsElement.getChildren("application");
            for (Element applicationElement : applicationElements) {
                ApplicationConfig applicationConfig = new ApplicationConfig(getContext());
                applicationConfig.readXml(applicationElement);
                applicationConfig.getBeanInfo();
                applications.add(applicationConfig);
            }
        }
        addDefaultApplications();
    }

    @SuppressWarnings("unchecked")
    private void readStyles(Element installerGUIElement) {
        Element stylesElement = installerGUIElement.getChild(STYLES_ELEMENT);
        styles.clear();
        if (stylesElement != null) {
            defaultStyleId = readValue(stylesElement, DEFAULT_STYLE_ID_KEY, defaultStyleId);
            List<Element> elements = stylesElement.getChildren();
            for (Element element : elements) {
                String elementName = element.getName();
                BeanConfig beanConfig = null;
                // Only "style" and "group" children become beans. Any other child name leaves
                // beanConfig null and is skipped.
                switch (elementName) {
                    case "style":
                        beanConfig = new StyleConfig(getContext());
                        break;
                    case "group":
                        beanConfig = new GroupBean(getContext());
                        break;
                }
                if (beanConfig != null) {
                    beanConfig.readXml(element);
                    beanConfig.getBeanInfo();
                    styles.add(beanConfig);
                }
            }
        } else {
            // A project file without a styles element gets copies of the template styles instead.
            loadDefaultStyles();
        }
    }

    public void loadDefaultStyles() {
        // The template styles are cloned into this context, and the template's default ID is
        // mapped onto the matching clone's ID. If that mapping yields null, an
        // IllegalStateException is thrown. The list is replaced without firing a change event.
        InstallerGuiConfig installerGuiConfig = ProjectTemplateConfig.getApplicationTemplates().getPathConfig();
        styles = BeanConfigUtil.cloneBeans(installerGuiConfig.getStyles(), getContext());
        defaultStyleId = BeanConfigUtil.findIdForLoadedId(installerGuiConfig.getDefaultStyleId(), styles);
        if (defaultStyleId == null) {
            throw new IllegalStateException("Default style ID " + installerGuiConfig.getDefaultStyleId() + " not found in application templates");
        }
        initStyles();
    }

    /**
     * Gives a project made from the default template the default applications and styles that the
     * template file did not hold, for example when the template file is missing.
     */
    public void applyTemplateDefaults() {
        addDefaultApplications();
        // Default styles are loaded only when none exist, so styles already present are never
        // overwritten.
        if (styles.isEmpty()) {
            loadDefaultStyles();
        }
    }

    /**
     * Resolves the styles of all styled entities again, after the styles they refer to changed.
     */
    public void refresh() {
        initStyles();
    }

    public void disposeStyles() {
        // findConfig is used here as a visitor. Because the matcher always returns false, the
        // search never stops early and visits every bean under applications. Passing false skips
        // the style tree itself.
        findConfig(new BeanConfig.BeanMatcher() {
            @Override
            public boolean matchesBean(BeanConfig bean) {
                if (bean instanceof StyledEntity) {
                    ((StyledEntity) bean).updateStyleName();
                }
                return false;
            }
        }, false);
    }

    public void initStyles() {
        findConfig(new BeanConfig.BeanMatcher() {
            @Override
            public boolean matchesBean(BeanConfig bean) {
                if (bean instanceof StyledEntity) {
                    ((StyledEntity) bean).resolveStyle();
                }
                return false;
            }
        }, false);
    }

    private boolean isMergedProject() {
        return ((ProjectTemplateConfig) getContext()).isApplicationTemplates();
    }

    private void addDefaultApplications() {
        if (!isMergedProject()) {
            // The install application is inserted first and the uninstall application second. An
            // application whose ID is already present is left as it is.
            insertApplication(new ApplicationConfig(getContext(), ApplicationType.INSTALL, new InstallerTemplate()));
            insertApplication(new ApplicationConfig(getContext(), ApplicationType.UNINSTALL, new UninstallerTemplate()));
        }
    }

    private void insertApplication(ApplicationConfig applicationConfig) {
        // The index counts existing entries whose ID maps to an ApplicationType. For example,
        // inserting UNINSTALL into [INSTALL, custom] counts only INSTALL, giving index 1 and the
        // list [INSTALL, UNINSTALL, custom].
        int index = 0;
        for (ApplicationConfig application : applications) {
            String id = application.getId();
            if (id.equals(applicationConfig.getId())) return;
            if (ApplicationType.fromId(id) != null) {
                index++;
            }
        }
        applications.add(index, applicationConfig);
    }

    public void writeReport(PrintWriter pw, ProjectFrame projectFrame, BuildOptions buildOptions) {
        HtmlReportExporter.writeHeading(pw, projectFrame.getContentView().findView(com.install4j.gui.views.InstallerStepView.class));
        HtmlReportExporter.writeTableOpen(pw);

        ConfigReportWriter configReportWriter = new ConfigReportWriter(buildOptions);

        // Disabled applications are left out of the report.
        for (ApplicationConfig application : applications) {
            if (application.isEnabled()) {
                configReportWriter.writeApplication(pw, application);
            }
        }

        HtmlReportExporter.writeSectionStart(pw, "Styles", null);
        writeDefaultStyleSummary(pw);
        configReportWriter.writeTopLevelItems(pw, styles);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeSectionStart(pw, "Custom Code & Resources", null);
        customCodeConfig.writeSummary(pw);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeSectionStart(pw, "Update options", null);
        writeInstallerTypeSummary(pw);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeSectionStart(pw, "Auto-update options", null);
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[]{"URL for updates.xml", com.ejt.framework.util.TextUtil.formatValue(autoUpdateDescriptorUrl)});
        entries.add(new String[]{"Base URL", HtmlReportExporter.formatOptionalValue(useAutoUpdateBaseUrl, autoUpdateBaseUrl)});
        resourceConfig.writeSummary(pw, entries);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeTableClose(pw);

        HtmlReportExporter.writeHorizontalRule(pw);
    }

    private void writeDefaultStyleSummary(PrintWriter pw) {
        List<String[]> propList = new ArrayList<>();

        // The default style is looked up through the context's getPathConfig() rather than
        // directly on this object's fields. A missing style is reported as "<not found>".
        InstallerGuiConfig installerGuiConfig = ((ProjectTemplateConfig) getContext()).getPathConfig();
        StyleConfig styleConfig = installerGuiConfig.findStyleById(installerGuiConfig.getDefaultStyleId());
        propList.add(new String[]{"Default style", styleConfig == null ? "<not found>" : styleConfig.toString()});

        HtmlReportExporter.writeKeyValueList(pw, propList);
    }

    private void writeInstallerTypeSummary(PrintWriter pw) {
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[]{"Application ID", ((ProjectTemplateConfig) getContext()).getApplicationConfig().getApplicationId(false)});

        String label;
        List<String[]> typeProps = new ArrayList<>();
        // Types other than 1 and 2 are labelled "(Unknown)" and get no extra rows.
        switch (installerType) {
            case 2:
                label = "Add-on installer";
                typeProps.add(new String[]{"Add-on target application ID", com.ejt.framework.util.TextUtil.formatValue(addOnAppId)});
                break;
            case 1:
                label = "Regular installer";
                typeProps.add(new String[]{"Suggest previous installation directory", HtmlReportExporter.renderCheckbox(suggestPreviousLocations)});
                typeProps.add(new String[]{"Suggest previous program group", HtmlReportExporter.renderCheckbox(suggestPreviousProgramGroup)});
                break;
            default:
                label = "(Unknown)";
                break;
        }

        entries.add(new String[]{"Installer type", label});
        entries.addAll(typeProps);
        HtmlReportExporter.writeKeyValueList(pw, entries);
    }

    public boolean releaseAllBeanInstances() {
        boolean released = false;
        for (ApplicationConfig application : applications) {
            // Using |= keeps every release running. The result is true when at least one bean
            // instance was released.
            released |= releaseBeanInstances(application.getScreens());
            released |= releaseBeanInstance(application.getStartupScreen());
        }
        released |= releaseBeanInstances(styles);
        return released;
    }

    private boolean releaseBeanInstances(final List<? extends BeanConfig> configs) {
        boolean released = false;
        for (final BeanConfig config : configs) {
            released |= releaseBeanInstance(config);
        }
        return released;
    }

    private boolean releaseBeanInstance(final BeanConfig config) {
        // For a screen, the screen's items and actions are also released, in addition to the
        // screen itself.
        boolean released = config.releaseBeanInstance(true);
        if (config instanceof ScreenConfig) {
            final ScreenConfig screenConfig = (ScreenConfig) config;
            released |= releaseBeanInstances(screenConfig.getItems());
            released |= releaseBeanInstances(screenConfig.getActions());
        }
        return released;
    }

    public <C extends Bean> BeanConfig<C> findByClass(Class<C> clazz) {
        // Only applications are searched, never the style tree.
        return BeanConfig.findMatching(new BeanConfig.ClassMatcher(clazz), applications);
    }

    public BeanConfig findConfig(BeanConfig.BeanMatcher matcher, boolean includeStyles) {
        BeanConfig config = BeanConfig.findMatching(matcher, applications);
        // Styles are searched only when nothing matched in applications and includeStyles is true.
        if (config == null && includeStyles) {
            config = BeanConfig.findMatching(matcher, styles);
        }
        return config;
    }

    public BeanConfig findBeanConfig(String id) {
        return findConfigById(id);
    }

    public BeanConfig findConfigById(String id) {
        return BeanConfig.findMatching(new BeanConfig.IdMatcher(id), applications);
    }

    public ApplicationConfig findApplicationContaining(BeanConfig bean) {
        for (ApplicationConfig application : applications) {
            // Matches by bean ID, so the first application holding any bean with that ID is
            // returned.
            BeanConfig childBean = application.findBean(new BeanConfig.IdMatcher(bean.getId()));
            if (childBean != null) {
                return application;
            }
        }
        return null;
    }

    public Set<String> getReferencedNames() {
        // LinkedHashSet keeps names in the order they are first found and drops repeats.
        Set<String> set = new LinkedHashSet<>();
        for (ApplicationConfig application : applications) {
            collectNames(application.getScreens(), set);
        }
        return set;
    }

    private void collectNames(List<BeanConfig> screens, Set<String> set) {
        for (BeanConfig screen : screens) {
            // Excluded links are skipped. Groups and screen items are searched recursively, and
            // other bean kinds are ignored.
            if (screen instanceof LinkConfig) {
                LinkConfig linkConfig = (LinkConfig) screen;
                if (!linkConfig.isExcluded()) {
                    set.add(linkConfig.getName());
                }
            } else if (screen instanceof GroupConfig) {
                collectNames(((GroupConfig) screen).getBeanConfigs(), set);
            } else if (screen instanceof ScreenConfig) {
                collectNames(((ScreenConfig) screen).getItems(), set);
            }
        }
    }
}
