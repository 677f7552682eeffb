package com.install4j.gui.views.media;

import com.install4j.gui.views.media.common.FolderOptionsBase;

/**
 * Media file type that installs an application bundle. Besides the common pages it has a page
 * with the options of the installed bundle.
 */
public abstract class BundleStepBase extends SummaryView implements InstallerMediaView {

    private FolderOptionsBase bundleOptions;

    protected BundleStepBase(String name) {
        super(name);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        bundleOptions = createOptions(getView());
    }

    /**
     * Creates the page with the options of the installed bundle.
     */
    protected FolderOptionsBase createOptions(ComponentView view) {
        return new FolderOptionsBase(view);
    }

    public WizardStep getPlatformPage() {
        return getOptionsStep();
    }

    public FolderOptionsBase getBundleOptions() {
        return bundleOptions;
    }

    public WizardStep getPageOptions() {
        return getComponentsStep();
    }
}
