package com.install4j.gui.views.media;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.MediaType;

/**
 * Media file type whose pages are all media steps. The step factory methods return the common
 * pages of the type.
 */
public abstract class MediaTypeView extends SummaryView {

    protected MediaTypeView(String name) {
        super(name);
    }

    /**
     * The platform whose JRE bundles and installation directories the pages offer.
     */
    @Override
    protected abstract String getPlatformId();

    /**
     * The pages of this type in wizard order.
     */
    protected abstract MediaStep[] getSteps();

    /**
     * Replaces the bound media file with a new one of this type for the project.
     */
    public abstract void loadConfig(ProjectTemplateConfig templateConfig);

    /**
     * Returns whether the type stands for a group of media file variants.
     */
    public boolean isGroup() {
        return false;
    }

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        loadConfig(projectConfig);
    }

    protected void setMediaConfig(MediaType mediaType) {
        setConfig(mediaType);
    }

    @Override
    protected WizardStep[] getPages() {
        return getSteps();
    }

    protected MediaStep createIntroStep() {
        return getOptionsStep();
    }

    protected MediaStep createTargetStep() {
        return getInstallDirStep();
    }

    protected MediaStep createOptionsStep() {
        return getOptionsStep();
    }

    protected MediaStep createFileStep() {
        return getLaunchersStep();
    }

    protected MediaStep createIconStep() {
        return getJreStep();
    }

    protected MediaStep createSplashStep() {
        return getCustomizeStep();
    }

    protected MediaStep createBundleStep() {
        return getJreStep();
    }

    protected MediaStep createSigningStep() {
        return getVariableOverridesStep();
    }

    protected MediaStep createNetworkStep() {
        return getComponentsStep();
    }

    protected MediaStep createChecksumStep() {
        return getVariableOverridesStep();
    }

    protected MediaStep createRuntimeStep() {
        return getJreStep();
    }

    protected MediaStep createCompressionStep() {
        return getUpdatesStep();
    }

    protected MediaStep createValidationStep() {
        return getUpdatesStep();
    }

    protected MediaStep createEntitlementsStep() {
        return getFinish();
    }
}
