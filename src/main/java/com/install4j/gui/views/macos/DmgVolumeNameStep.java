/*
 * Wizard step that edits the volume name a DMG shows in the Finder sidebar when mounted. The text
 * field is created in initComponents, filled from the current media type cast to VolumeConfig in
 * loadSettings, stored trimmed in saveSettings and checked in validate. writeReport builds its
 * rows through the overridable addSummaryRows, which lets DmgInstallerStep append its own rows to
 * the same report and reuse this panel as the top of its own.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.VolumeConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.WizardStep;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DmgVolumeNameStep extends WizardStep {
    /**
     * Protected so DmgInstallerStep validates its extra field under the same step ID passed to the
     * constructor here.
     */
    protected static final String STEP_ID = DmgVolumeNameStep.class.getName();
    private static final String DMG_STEP_KEY = "install4j.steps.media.steps.dmgOptions";
    private VariableTextField volumeNameField;

    public DmgVolumeNameStep(ComponentView view) {
        super(view, STEP_ID);
        // Called after the parent constructor has received the step ID.
        init();
    }

    @Override
    public String getStepKey() {
        return DMG_STEP_KEY;
    }

    @Override
    protected String getTitle() {
        return "Configure DMG options";
    }

    @Override
    public String getDisplayName() {
        return "DMG options";
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        volumeNameField = new VariableTextField();
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        VolumeConfig dmgConfig = getDmgConfig();
        // With no media type, the field is left as it was instead of failing on the cast result.
        if (dmgConfig == null) {
            return;
        }
        volumeNameField.setText(dmgConfig.getVolumeName(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();

        VolumeConfig dmgConfig = getDmgConfig();
        // Trimmed before storing, so "  Demo  " is saved as "Demo".
        dmgConfig.setVolumeName(volumeNameField.getText().trim());
    }

    @Override
    public boolean validate() {
        // validateField runs first; the parent's validate is only reached when the volume name
        // passes.
        return validateField(STEP_ID, volumeNameField, "volume name") && super.validate();
    }

    @Override
    public void writeReport(PrintWriter out, MediaType config) {
        super.writeReport(out, config);
        List<String[]> rows = new ArrayList<>();
        // Dispatches to the most derived addSummaryRows, so for a DmgInstallerStep the list holds
        // the volume name, installer name and compression rows.
        addSummaryRows(rows);
        HtmlReportExporter.writeKeyValueList(out, rows);
    }

    protected void addSummaryRows(List<String[]> rows) {
        VolumeConfig dmgConfig = getDmgConfig();
        rows.add(new String[]{
                "Volume name", HtmlUtil.escape(dmgConfig.getVolumeName(false))
        });
    }

    @Override
    protected JPanel createPanel() {
        // One filling column with wrap; subclasses append more sections below the volume-name
        // section.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(buildVolumeNamePanel());
        return panel;
    }

    private JPanel buildVolumeNamePanel() {
        JPanel nameVolumePanel = createSectionPanel("Volume name", new MigLayout("wrap", "[grow]", "[]unrel[]"));
        nameVolumePanel.add(new DescriptionTextArea("The volume name is shown in the side bar of the Finder, when the DMG is mounted."), "growx");
        nameVolumePanel.add(wrapField(volumeNameField), "growx");
        return nameVolumePanel;
    }

    private VolumeConfig getDmgConfig() {
        return (VolumeConfig) getContext().getMediaType();
    }
}
