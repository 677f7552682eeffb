/*
 * Concrete options page for archive media files. It adds only its id, its titles and its help key
 * to the shared top-level directory page.
 */
package com.install4j.gui.views.media.common;

import com.install4j.gui.views.media.ComponentView;

/**
 * Options page of an archive media file.
 */
public class ArchiveOptionsStep extends ArchiveFilesStep {
    /**
     * The class name is passed to the base class as the page id. The base uses it to show this
     * page when validation fails.
     */
    private static final String STEP_ID = ArchiveOptionsStep.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.archiveOptions";

    public ArchiveOptionsStep(ComponentView view) {
        super(view, STEP_ID);
        init();
    }

    @Override
    protected String getTitle() {
        return "Configure archive options";
    }

    @Override
    public String getDisplayName() {
        return "Archive options";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }
}
