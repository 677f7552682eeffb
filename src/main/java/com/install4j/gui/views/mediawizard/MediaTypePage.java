package com.install4j.gui.views.mediawizard;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.media.BundledJrePage;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.SummaryView;
import com.install4j.gui.views.mediawizard.media.SettingsPage;

/**
 * Media file type whose pages are config pages. The first page holds the settings of the media
 * file type.
 */
public abstract class MediaTypePage extends SummaryView {

    private SettingsPage settingsPage;

    protected MediaTypePage(String name) {
        super(name);
    }

    /**
     * The help link of the JRE bundle page, or null for none.
     */
    protected abstract String getJreBundleHref();

    /**
     * Replaces the bound media file with a new one of this type for the project.
     */
    public abstract void initMediaType(ProjectTemplateConfig config);

    @Override
    protected abstract ConfigPage[] getPages();

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        initMediaType(projectConfig);
    }

    protected void setMediaType(MediaType mediaType) {
        setConfig(mediaType);
    }

    public ComponentView getComponentView() {
        return getView();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        createPages();
    }

    /**
     * Creates the pages of this type for the current view.
     */
    protected void createPages() {
        settingsPage = createSettingsPage(getComponentView());
    }

    protected SettingsPage createSettingsPage(ComponentView componentView) {
        return new SettingsPage(componentView);
    }

    @Override
    protected BundledJrePage createJrePage(ComponentView componentView) {
        return new BundledJrePage(componentView, getJreBundleHref());
    }

    public ConfigPage getSettingsPage() {
        return settingsPage;
    }

    public ConfigPage getInstallerOptionsPage() {
        return getOptionsStep();
    }

    public ConfigPage getDataFilesPage() {
        return getLaunchersStep();
    }

    public ConfigPage getJreSearchPage() {
        return getJreStep();
    }

    public ConfigPage getLaunchersPage() {
        return getLaunchersStep();
    }

    public ConfigPage getLanguagesPage() {
        return getOptionsStep();
    }

    public ConfigPage getCustomizationPage() {
        return getCustomizeStep();
    }

    public ConfigPage getCompressionPage() {
        return getComponentsStep();
    }

    public ConfigPage getCompilerVariablesPage() {
        return getVariableOverridesStep();
    }

    public ConfigPage getUpdatesPage() {
        return getUpdatesStep();
    }

    public ConfigPage getSigningPage() {
        return getUpdatesStep();
    }

    public ConfigPage getOutputPage() {
        return getOptionsStep();
    }

    public ConfigPage getFinishPage() {
        return getFinish();
    }
}
