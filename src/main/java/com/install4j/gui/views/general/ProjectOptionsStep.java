/*
 * Shows three checkboxes for how the project file is saved, copying their values from and to the
 * current ProjectSettings. Each checkbox sends its action event to this step, which marks the
 * project modified. loadSettings and saveSettings here do not call the ChildView versions.
 */
package com.install4j.gui.views.general;

import com.install4j.config.ProjectSettings;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ProjectOptionsStep extends ChildView implements ActionListener {
    private static final String PROJECT_OPTIONS_KEY = "install4j.steps.general.projectOptions";
    private JCheckBox relativePathsCheck;
    private JCheckBox backupFilesCheck;
    private JCheckBox autoSaveCheck;

    public ProjectOptionsStep(GeneralStepView parentView) {
        super(parentView);
    }

    /**
     * Any of the three checkboxes marks the project modified. setSelected in setActive fires no
     * action event, so loading does not mark it.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.relativePathsCheck || source == this.backupFilesCheck || source == this.autoSaveCheck) {
            modified();
        }
    }

    @Override
    public String getTitle() {
        return "Project Options";
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure a number of project options that are not related to the generated installers.";
    }

    @Override
    public void loadSettings(boolean isActiveAndVisible) {
        ProjectSettings projectSettings = getProjectFrame().currentConfig().getProjectSettings();
        this.relativePathsCheck.setSelected(projectSettings.isRelativePaths());
        this.backupFilesCheck.setSelected(projectSettings.isCreateBackups());
        this.autoSaveCheck.setSelected(projectSettings.isAutoSave());
    }

    @Override
    public void saveSettings() {
        ProjectSettings projectSettings = getProjectFrame().currentConfig().getProjectSettings();
        // The values are stored straight from the checkboxes; nothing is validated, because this
        // step does not override isInputValid.
        projectSettings.setRelativePaths(this.relativePathsCheck.isSelected());
        projectSettings.setCreateBackups(this.backupFilesCheck.isSelected());
        projectSettings.setAutoSave(this.autoSaveCheck.isSelected());
    }

    @Override
    public String getStepName() {
        return PROJECT_OPTIONS_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        this.relativePathsCheck = new JCheckBox("Make all paths relative when saving the project file");
        this.backupFilesCheck = new JCheckBox("Create backup files when saving");
        this.autoSaveCheck = new JCheckBox("Auto save every 5 minutes");
    }

    @Override
    protected void layoutControls() {
        super.layoutControls();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.insets = new Insets(3, 3, 3, 3);
        // Row 0 holds the options panel at its natural height, stretched only across the width.
        constraints.weightx = 1.0d;
        constraints.fill = 2;
        add(createSavingOptionsPanel(), constraints);
        constraints.gridy++;
        constraints.weightx = 1.0d;
        // The empty panel in row 1 takes all spare height, which keeps the options at the top.
        constraints.weighty = 1.0d;
        constraints.fill = 1;
        add(new JPanel(), constraints);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.relativePathsCheck.addActionListener(this);
        this.backupFilesCheck.addActionListener(this);
        // All three checkboxes listen to this step, matching the three sources that
        // actionPerformed tests for.
        this.autoSaveCheck.addActionListener(this);
    }

    private JPanel createSavingOptionsPanel() {
        JPanel panel = createPanel("Saving Options");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.anchor = 17;
        // Each checkbox gets a 3-pixel top inset and none below; the last row adds a bottom inset
        // of 3 so the group ends with the same gap.
        constraints.insets = new Insets(3, 3, 0, 3);
        panel.add(this.relativePathsCheck, constraints);
        constraints.gridy++;
        panel.add(this.backupFilesCheck, constraints);
        constraints.gridy++;
        constraints.insets.bottom = 3;
        panel.add(this.autoSaveCheck, constraints);
        constraints.gridy++;
        return panel;
    }
}
