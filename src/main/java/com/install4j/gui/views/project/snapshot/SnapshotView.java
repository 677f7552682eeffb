package com.install4j.gui.views.project.snapshot;

/**
 * View that shows a project merged into the current project, as it was when it was last read.
 */
public interface SnapshotView {

    /**
     * Opens the selected merged project in a window of its own.
     */
    void openInNewWindow();

    /**
     * Checks whether the merged project has file sets that the current project lacks, and offers
     * to add them.
     */
    void synchronizeFileSets();
}
