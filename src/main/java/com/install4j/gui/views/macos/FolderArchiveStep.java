/*
 * Media wizard for a macOS folder archive, built from MacArchiveStepBase, which supplies the
 * platform page, DMG file options and DMG volume-name step. It adds a folder-archive options page
 * that includes the archive-format choice and orders all pages through getPages. createConfig
 * attaches a fresh FolderArchiveConfig, which the pages then read and write through the wizard
 * context.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.platform.macos.FolderArchiveConfig;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.WizardStep;
import com.install4j.gui.views.media.common.ArchiveFilesStep;

import javax.swing.Icon;

public class FolderArchiveStep extends MacArchiveStepBase {
    private final static String NAME = "macOS folder archive";

    /**
     * Declared with the ArchiveFilesStep type, though the instance is a FolderArchiveOptionsStep,
     * so the archive format choice travels with it.
     */
    private ArchiveFilesStep folderOptionsStep;

    public FolderArchiveStep() {
        super(NAME);
    }

    @Override
    protected void initComponents() {
        // Runs first so the platform, DMG files and DMG options pages from the base class exist
        // before the page list is built.
        super.initComponents();

        folderOptionsStep = new FolderArchiveOptionsStep(getView());
    }

    @Override
    protected WizardStep[] getPages() {
        // The array order is the page order of the wizard: the folder-archive options come first,
        // followed by the inherited archive and DMG pages, then the platform page and the shared
        // media pages.
        return new WizardStep[]{
                folderOptionsStep,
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
                getServiceStep(),
                getSummaryStep(),
                getShortcutStep(),
                getFinishStep()
        };
    }

    @Override
    public void createConfig(ProjectTemplateConfig projectConfig) {
        // The new config becomes the media type that the pages cast to MacArchiveConfig and
        // VolumeConfig.
        setConfig(new FolderArchiveConfig(projectConfig));
    }

    @Override
    public Icon getIcon() {
        return MediaIcons.FOLDER_ARCHIVE;
    }
}
