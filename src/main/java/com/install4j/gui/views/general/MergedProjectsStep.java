/*
 * Wraps a single MergedProjectsPanel that fills the step, gives it the merge list on load and
 * takes the list back on save.
 */
package com.install4j.gui.views.general;

import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.general.merge.MergedProjectsPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard step listing other projects to merge into this one. The panel holds the list between
 * setActive and refresh. Settings are reached through getConfigContext rather than the
 * frame's current config.
 */
public class MergedProjectsStep extends ChildView {
    public static final String TITLE = "Merged Projects";
    private static final String MERGED_PROJECTS_KEY = "install4j.steps.general.mergedProjects";
    private MergedProjectsPanel mergedProjectsPanel;

    public MergedProjectsStep(GeneralStepView parentView) {
        super(parentView);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can select other projects that should be merged into the current project. Some settings are merged automatically, screens and actions are merged manually on the Screens & Actions tab.";
    }

    @Override
    public String getStepName() {
        return MERGED_PROJECTS_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // The step registers no listeners and does no validation of its own; the panel is given
        // this step to work with.
        this.mergedProjectsPanel = new MergedProjectsPanel(this);
    }

    @Override
    protected void layoutControls() {
        super.layoutControls();
        // One cell that grows both ways lets the panel take up the whole step.
        setLayout(new MigLayout("insets 3", "[grow]", "[grow]"));
        add(this.mergedProjectsPanel, "grow");
    }

    @Override
    public void loadSettings(boolean isActiveAndVisible) {
        super.loadSettings(isActiveAndVisible);
        // The panel gets the project list from the merge settings; saveSettings replaces that list
        // through setProjects with what the panel returns.
        this.mergedProjectsPanel.setMergedProjects(getConfigContext().getProjectSettings().getMergeSettings().getProjects());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        getConfigContext().getProjectSettings().getMergeSettings().setProjects(this.mergedProjectsPanel.getMergedProjects());
    }
}
