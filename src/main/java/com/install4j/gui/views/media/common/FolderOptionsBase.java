/*
 * Options page for folder media files that edits the default installation directory, stored
 * through the media file's install directory property. Subclasses append layout rows through
 * getLayoutRows, sections through addPanels and report rows through addSummaryRows. Load, save,
 * validation and report all work on that same property.
 */
package com.install4j.gui.views.media.common;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.WizardStep;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page with the options of an installed application folder: the installation directory, followed
 * by the sections that subclasses add.
 */
public class FolderOptionsBase extends WizardStep {
    /**
     * The class name is the page id, which validate passes to show this page. STEP_KEY is the help
     * topic.
     */
    private static final String STEP_ID = FolderOptionsBase.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.folderOptions";

    private JTextField installDirField;

    public FolderOptionsBase(ComponentView view) {
        super(view, STEP_ID);
        // Builds the field before the panel that lays it out, through the overridden
        // initComponents and createPanel.
        init();
    }

    @Override
    protected String getTitle() {
        return "Configure installation options";
    }

    @Override
    public String getDisplayName() {
        return "Installation options";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        installDirField = new VariableTextField();
    }

    @Override
    protected JPanel createPanel() {
        // The first row is the directory section and the subclass rows follow. Example:
        // getLayoutRows returning "[]" gives "[][]".
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[]" + getLayoutRows()));
        JPanel installDirPanel = createSectionPanel("Installation directory", new MigLayout("wrap", "[grow]", "[]unrel[]"));
        installDirPanel.add(new DescriptionTextArea("The default installation directory. A relative directory is installed below the applications folder."), "growx");
        installDirPanel.add(wrapField(installDirField), "growx");
        panel.add(installDirPanel);
        // Called after the directory section is added, so subclass sections always appear below
        // it.
        addPanels(panel);
        return panel;
    }

    /**
     * Row constraints of the sections that {@link #addPanels} adds.
     */
    protected String getLayoutRows() {
        return "";
    }

    /**
     * Adds further sections below the installation directory.
     */
    protected void addPanels(JPanel panel) {
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Loaded without trimming; only save trims the text.
        installDirField.setText(getContext().getMediaType().getInstallDir(false));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        // Surrounding spaces are trimmed before the value is stored in the media file.
        getContext().getMediaType().setInstallDir(installDirField.getText().trim());
    }

    @Override
    public boolean validate() {
        // The constructor always passes STEP_ID as the name, so this shows this page. The base
        // validation runs only when the field has text.
        return validateField(STEP_ID, installDirField, "installation directory") && super.validate();
    }

    @Override
    public void writeReport(PrintWriter out, MediaType config) {
        super.writeReport(out, config);
        // The rows are collected first and then written as one key-value list.
        List<String[]> rows = new ArrayList<>();
        addSummaryRows(rows, config);
        HtmlReportExporter.writeKeyValueList(out, rows);
    }

    /**
     * Adds the report rows of the page in display order.
     */
    protected void addSummaryRows(List<String[]> rows, MediaType config) {
        // Escaped because the directory text is written into the HTML report.
        rows.add(new String[]{"Installation directory", HtmlUtil.escape(config.getInstallDir(false))});
    }
}
