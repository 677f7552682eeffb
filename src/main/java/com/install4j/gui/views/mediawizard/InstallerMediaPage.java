package com.install4j.gui.views.mediawizard;

import com.install4j.gui.views.media.InstallerMediaView;

/**
 * Media file type with config pages that creates an installer.
 */
public abstract class InstallerMediaPage extends MediaTypePage implements InstallerMediaView {

    protected InstallerMediaPage(String name) {
        super(name);
    }

    /**
     * The page with the components that the installer downloads.
     */
    public ConfigPage getInstallerDataPage() {
        return getComponentsStep();
    }
}
