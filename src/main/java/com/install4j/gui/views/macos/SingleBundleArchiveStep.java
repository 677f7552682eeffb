/*
 * Media wizard for a macOS single bundle archive, built on MacArchiveStepBase. It replaces the
 * platform page with UnpackedJreStep, which limits which bundled JREs are accepted, and adds a
 * launcher page and an installer-options page at the front of the page list. createConfig attaches
 * a new SingleBundleArchiveConfig that the pages cast to LauncherReference, MacArchiveConfig and
 * VolumeConfig.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.platform.macos.SingleBundleArchiveConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.WizardStep;

import javax.swing.Icon;

public class SingleBundleArchiveStep extends MacArchiveStepBase {
    private final static String NAME = "macOS single bundle archive";

    private LauncherStep singleBundleStep;
    private InstallerOptionsStep installerOptionsStep;

    public SingleBundleArchiveStep() {
        super(NAME);
    }

    @Override
    protected void initComponents() {
        // The base class creates the platform page here, calling the createPlatformPage override
        // below, before the launcher and installer-options steps are built.
        super.initComponents();
        ComponentView view = getView();

        singleBundleStep = new LauncherStep(view);
        installerOptionsStep = new InstallerOptionsStep(view);
    }

    @Override
    protected MacPlatformStepBase createPlatformPage() {
        // Replaces the base platform page, so this wizard's JRE choices pass through the filter in
        // UnpackedJreStep.
        return new UnpackedJreStep(getView());
    }

    @Override
    protected WizardStep[] getPages() {
        // The launcher comes first and the installer options second; unlike the folder archive
        // list, there is no service step.
        return new WizardStep[]{
                singleBundleStep,
                installerOptionsStep,
                getArchiveOptions(),
                getDmgOptions(),
                getPlatformPage(),
                getFileStep(),
                getLanguageStep(),
                getSplashStep(),
                getRegistryStep(),
                getEnvironmentStep(),
                getSettingsPanel(),
                getVariablesStep(),
                getSummaryStep(),
                getShortcutStep(),
                getFinishStep()
        };
    }

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        setConfig(new SingleBundleArchiveConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.SINGLE_BUNDLE_ARCHIVE;
    }
}
