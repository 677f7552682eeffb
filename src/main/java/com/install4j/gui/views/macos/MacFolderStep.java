/*
 * Media wizard for a macOS folder, built on MacBundleStepBase for the JRE and DMG pages. It sets
 * the page order, attaches a new FolderConfig to the wizard, and supplies MacFolderOptionsStep as
 * the options step, which adds the code-signing choice. Unlike the single bundle wizard, it has no
 * launcher page and includes the service step.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.platform.macos.FolderConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.WizardStep;
import com.install4j.gui.views.media.common.FolderOptionsBase;

import javax.swing.Icon;

public class MacFolderStep extends MacBundleStepBase {
    private final static String NAME = "macOS folder";

    public MacFolderStep() {
        super(NAME);
    }

    @Override
    protected WizardStep[] getPages() {
        // Array order is the wizard's page order; the platform page comes first here, followed by
        // the DMG pages and the bundle and JRE options.
        return new WizardStep[]{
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
                getServiceStep(),
                getSummaryStep(),
                getShortcutStep(),
                getFinishStep()
        };
    }

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        setConfig(new FolderConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.FOLDER;
    }

    @Override
    protected String getDisplayName() {
        // Returns null instead of a name.
        return null;
    }

    @Override
    protected FolderOptionsBase createOptions(ComponentView view) {
        // Factory override so the options step created for this wizard is the macOS one with the
        // code-signing section.
        return new MacFolderOptionsStep(view);
    }

}
