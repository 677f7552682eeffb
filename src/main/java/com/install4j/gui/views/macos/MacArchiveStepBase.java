/*
 * Base for the macOS archive media wizards, which creates and exposes three pages the subclasses
 * put in their page lists. initComponents builds the platform page through the overridable
 * createPlatformPage, plus a DMG files page and a DMG volume-name step, and marks the latter two
 * as included. The getters return these instances and give null until initComponents has run.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.dmg.DmgFilesPage;
import com.install4j.gui.views.media.windows.AbstractMediaStep;

public abstract class MacArchiveStepBase extends AbstractMediaStep {
    private MacPlatformStepBase platformPage;
    private DmgFilesPage archiveOptions;
    private DmgVolumeNameStep dmgOptions;

    protected MacArchiveStepBase(String title) {
        super(title);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        this.platformPage = createPlatformPage();
        this.archiveOptions = new DmgFilesPage(getView());
        // Both DMG pages are marked included as soon as they are created.
        archiveOptions.setIncluded(true);
        this.dmgOptions = new DmgVolumeNameStep(getView());
        dmgOptions.setIncluded(true);
    }

    /**
     * Factory called from initComponents; SingleBundleArchiveStep overrides it to return an
     * UnpackedJreStep.
     */
    protected MacPlatformStepBase createPlatformPage() {
        return new MacPlatformStepBase(getView());
    }

    public MacPlatformStepBase getPlatformPage() {
        return platformPage;
    }

    public DmgFilesPage getArchiveOptions() {
        return archiveOptions;
    }

    public DmgVolumeNameStep getDmgOptions() {
        return dmgOptions;
    }
}
