/*
 * Base page for archive media files that edits the directory holding all files inside the archive.
 * The value is stored through the media file's install directory property. Load, save, validation
 * and report all use that one property. Subclasses extend the layout through getLayoutRows and
 * addPanels and extend the report through addSummaryRows.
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
 * Page with the files of an archive: the directory that contains them in the archive, followed by
 * the sections that subclasses add.
 */
public abstract class ArchiveFilesStep extends WizardStep {

    private JTextField topLevelDirField;

    protected ArchiveFilesStep(ComponentView view, String id) {
        super(view, id);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        topLevelDirField = new VariableTextField();
    }

    @Override
    protected JPanel createPanel() {
        // The first row is the directory section and the subclass rows follow. Example:
        // getLayoutRows returning "[][]" gives "[][][]".
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[]" + getLayoutRows()));
        JPanel dirPanel = createSectionPanel("Top-level directory", new MigLayout("wrap", "[grow]", "[]unrel[]"));
        dirPanel.add(new DescriptionTextArea("All files are placed in this directory of the archive, so it is created when the archive is extracted."), "growx");
        dirPanel.add(wrapField(topLevelDirField), "growx");
        panel.add(dirPanel);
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
     * Adds further sections below the top-level directory.
     */
    protected void addPanels(JPanel panel) {
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Loaded without trimming; only save trims the text.
        topLevelDirField.setText(getContext().getMediaType().getInstallDir(false));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        // Surrounding spaces are trimmed before the value is stored in the media file.
        getContext().getMediaType().setInstallDir(topLevelDirField.getText().trim());
    }

    @Override
    public boolean validate() {
        // An empty field shows this page and stops; the base validation runs only when the field
        // has text.
        return validateField(getName(), topLevelDirField, "top-level directory") && super.validate();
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
        rows.add(new String[]{"Top-level directory", HtmlUtil.escape(config.getInstallDir(false))});
    }
}
