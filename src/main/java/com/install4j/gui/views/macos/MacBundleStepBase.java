/*
 * Base for the macOS bundle media wizards that creates the JRE page, the DMG files page and the
 * DMG installer step and exposes them to subclasses. Both DMG pages are marked included when
 * created, and the getters return null until initComponents has run.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.media.BundleStepBase;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.dmg.DmgFilesPage;

public abstract class MacBundleStepBase extends BundleStepBase {
    private MacJreStep macJrePage;
    private DmgFilesPage archiveOptions;
    private DmgInstallerStep dmgAdvancedOptions;

    protected MacBundleStepBase(String name) {
        super(name);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        ComponentView view = getView();
        macJrePage = new MacJreStep(view);
        archiveOptions = new DmgFilesPage(view);
        archiveOptions.setIncluded(true);
        // A DmgInstallerStep is used here, so bundle media get the installer-name and compression
        // fields on top of the volume name.
        dmgAdvancedOptions = new DmgInstallerStep(view);
        dmgAdvancedOptions.setIncluded(true);
    }

    public MacJreStep getJrePage() {
        return macJrePage;
    }

    public DmgFilesPage getArchiveOptions() {
        return archiveOptions;
    }

    /**
     * Typed as DmgVolumeNameStep so subclasses list it like the archive wizards' DMG step, though
     * the instance is a DmgInstallerStep.
     */
    public DmgVolumeNameStep getDmgOptions() {
        return dmgAdvancedOptions;
    }
}
