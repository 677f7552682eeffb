/*
 * Edits the name of the generated media file for the view's current media type. The name lives in
 * a variable-aware text field: load copies the stored name into it, save writes the trimmed text
 * back, and printSummary turns the stored name into a key-value report row. createPanel stacks the
 * name section above whatever addExtraContent adds. getHeader supplies the row constraints for
 * those extra rows, so a subclass that adds sections overrides both methods together.
 * addSummaryRows is the hook through which subclasses append their own report rows after the name.
 */
package com.install4j.gui.views.media.customize;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStep;

import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page with the name of the generated media file. Subclasses add sections below it.
 */
public class MediaOptionsPanel extends MediaStep {
    private static final String STEP_ID = MediaOptionsPanel.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.mediaOptions";

    private JTextField mediaFileNameField;

    public MediaOptionsPanel(ComponentView view) {
        super(view, STEP_ID);
        init();
    }

    @Override
    public String getTitle() {
        return "Media file options";
    }

    @Override
    protected String getDescription() {
        return "Configure the name of the media file";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        mediaFileNameField = new VariableTextField();
    }

    @Override
    public void load() {
        super.load();
        mediaFileNameField.setText(getView().getMediaType().getMediaFileName(false));
    }

    @Override
    public void save() {
        super.save();
        // Trimming makes a field of blanks store an empty name, which the report then shows as the
        // default name.
        getView().getMediaType().setMediaFileName(mediaFileNameField.getText().trim());
    }

    @Override
    protected JPanel createPanel() {
        // The leading "[]" is the row of the name section; a subclass returning "[][]" from
        // getHeader yields "[][][]", one row per extra section.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]" + getHeader()));
        JPanel namePanel = createTitledPanel("Media File Name", new MigLayout("insets 3, wrap", "[grow]"));
        namePanel.add(new JLabel("Name of the media file without extension. Leave empty for the default name."));
        namePanel.add(createFieldPanel(mediaFileNameField), "growx");
        panel.add(namePanel, "growx");
        addExtraContent(panel);
        return panel;
    }

    /**
     * Row constraints of the sections that {@link #addExtraContent} adds.
     */
    protected String getHeader() {
        return "";
    }

    /**
     * Adds further sections below the media file name.
     */
    protected void addExtraContent(JPanel panel) {
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = SectionPanels.createTitledPanel(title);
        panel.setLayout(layout);
        return panel;
    }

    @Override
    public void printSummary(PrintWriter w, MediaType mc) {
        List<String[]> rows = new ArrayList<>();
        addSummaryRows(rows, mc);
        // The rows are collected in a list first so that overriding addSummaryRows can append
        // further rows before the report is written in one call.
        HtmlReportExporter.writeKeyValueList(w, rows);
    }

    /**
     * Adds the report rows of the page in display order.
     */
    protected void addSummaryRows(List<String[]> rows, MediaType mc) {
        String name = mc.getMediaFileName(false);
        // An empty name appears as the literal "[default]". Any other name is HTML-escaped because
        // the report is HTML, so "a<b" is written as escaped text instead of markup.
        rows.add(new String[]{"Media file name", name.isEmpty() ? "[default]" : HtmlUtil.escape(name)});
    }
}
