/*
 * Media wizard for a macOS single bundle, built on MacBundleStepBase for the JRE and DMG pages. It
 * adds a launcher page at the front so the bundle is tied to one GUI launcher, sets the page order
 * and attaches a new SingleBundleConfig to the wizard.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.platform.macos.SingleBundleConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.WizardStep;

import javax.swing.Icon;

public class SingleBundleStep extends MacBundleStepBase {
    private final static String NAME = "macOS single bundle";

    private LauncherStep launcherStep;

    public SingleBundleStep() {
        super(NAME);
    }

    @Override
    protected void initComponents() {
        // The base class builds the JRE and DMG pages before the launcher step is created.
        super.initComponents();

        ComponentView view = getView();

        launcherStep = new LauncherStep(view);
    }

    @Override
    protected WizardStep[] getPages() {
        // Launcher selection comes first, before the platform and DMG pages; there is no service
        // step in this list.
        return new WizardStep[]{
                launcherStep,
                getPlatformPage(),
                getArchiveOptions(),
                getDmgOptions(),
                getBundleOptions(),
                getJrePage(),
                getFileStep(),
                getLanguageStep(),
                getSplashStep(),
                getRegistryStep(),
                getEnvironmentStep(),
                getPageOptions(),
                getVariablesStep(),
                getSummaryStep(),
                getShortcutStep(),
                getFinishStep()
        };
    }

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        setConfig(new SingleBundleConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.SINGLE_BUNDLE;
    }

    @Override
    protected String getDisplayName() {
        // Returns null instead of a name, like MacFolderStep.
        return null;
    }
}
