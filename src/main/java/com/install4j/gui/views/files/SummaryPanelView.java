/*
 * Fills the step with an ArchiveSetView built for the parent step's file set. That view is
 * refreshed each time the step is shown and cleared when the step becomes inactive, so it holds a
 * result only while in use.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.FilesStepView;
import com.install4j.gui.views.filechooser.archive.ArchiveSetView;

import java.awt.GridBagConstraints;

/**
 * Files step that shows the files the media files install, as they result from the distribution
 * tree.
 */
public class SummaryPanelView extends ChildView {
    private static final String STEP_NAME = "install4j.steps.files.results";

    private ArchiveSetView archiveSetView;

    public SummaryPanelView(ContainerView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "View Results";
    }

    @Override
    public String getDescription() {
        return "In this step, you can check the files that are installed, as they result from the definitions of the distribution tree.";
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    public ArchiveSetView getArchiveSetView() {
        return archiveSetView;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The parent view must be a FilesStepView; any other parent fails this cast when the
        // components are created.
        archiveSetView = new ArchiveSetView(getGuiContext(), ((FilesStepView)getParentView()).getFileSet());
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(archiveSetView, constraints);
    }

    /**
     * The result is built each time the step is shown, so it follows the latest changes.
     */
    @Override
    public void onShow() {
        super.onShow();
        // Refreshing on each display rather than on activation also picks up edits made in the
        // other files steps in between.
        archiveSetView.refresh();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            // Clearing on deactivation drops the result; onShow builds it again from the current
            // distribution tree.
            archiveSetView.clear();
        }
    }
}
