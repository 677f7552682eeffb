/*
 * Wizard step for single bundle archives that explains why no installation directory is set and
 * lets the user pick the DMG or TGZ archive format. The format lives in an ArchiveFormatPanel,
 * loaded from and saved to the current media type cast to MacArchiveConfig after the parent's own
 * load and save. writeReport lists just that format row.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.MacArchiveConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.WizardStep;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InstallerOptionsStep extends WizardStep {
    /**
     * The step ID given to the parent is this class's fully qualified name.
     */
    private static final String CLASS_ID = InstallerOptionsStep.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.installerOptions";
    private ArchiveFormatPanel installerOptionsPanel;

    public InstallerOptionsStep(ComponentView view) {
        super(view, CLASS_ID);
        init();
    }

    @Override
    public String getDisplayName() {
        return "Installer options";
    }

    @Override
    protected String getTitle() {
        return "Configure installer options";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        installerOptionsPanel = new ArchiveFormatPanel();
    }

    @Override
    protected JPanel createPanel() {
        // The "para" gap separates the explanatory text from the format section below it.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[]"));

        panel.add(new DescriptionTextArea("No installation directory can be set for a single bundle archive.\n\nAll files in a single bundle are in contained in a single directory whose name is determined by the name of the main launcher. The user can move the entire bundle somewhere else by dragging the displayed icon."), "growx");
        panel.add(installerOptionsPanel, "growx");
        return panel;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        installerOptionsPanel.loadFromConfig(getSingleBundleConfig());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        installerOptionsPanel.saveToConfig(getSingleBundleConfig());
    }

    @Override
    public void writeReport(PrintWriter out, MediaType config) {
        // Builds the rows directly instead of first calling the parent's writeReport, so the
        // report for this step holds only the archive format line.
        List<String[]> rows = new ArrayList<>();

        ArchiveFormatPanel.addSummaryRows(rows, getSingleBundleConfig());

        HtmlReportExporter.writeKeyValueList(out, rows);
    }

    private MacArchiveConfig getSingleBundleConfig() {
        // Throws ClassCastException if the media type is not a MacArchiveConfig.
        return (MacArchiveConfig) getContext().getMediaType();
    }
}
