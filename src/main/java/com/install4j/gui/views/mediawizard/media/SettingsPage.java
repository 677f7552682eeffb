package com.install4j.gui.views.mediawizard.media;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.Install4JGui;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.ConfigPage;

import java.awt.Component;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * First page of a media file type: the default installation directory, followed by the options
 * that subclasses add.
 */
public class SettingsPage extends ConfigPage {
    private static final String PAGE_ID = SettingsPage.class.getName();
    private static final String HELP_TOPIC = "install4j.steps.media.steps.settings";

    private JTextField installDirField;

    /**
     * The component over which validation messages are shown.
     */
    protected JComponent validationParent;

    public SettingsPage(ComponentView componentView) {
        super(componentView, PAGE_ID);
        initPage();
        validationParent = getComponent();
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    @Override
    protected String getDescription() {
        return "Configure the settings of the media file";
    }

    @Override
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        installDirField = new VariableTextField();
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]" + getRowConstraints()));
        JPanel installDirPanel = createTitledPanel("Installation Directory", new MigLayout("insets 3, wrap", "[grow]"));
        installDirPanel.add(new JLabel("Default installation directory:"));
        installDirPanel.add(decorateField(installDirField), "growx");
        panel.add(installDirPanel, "growx");
        addCustomOptions(panel);
        return panel;
    }

    /**
     * Row constraints of the sections that {@link #addCustomOptions} adds.
     */
    protected String getRowConstraints() {
        return "";
    }

    /**
     * Adds the options of the media file type below the installation directory.
     */
    protected void addCustomOptions(JPanel panel) {
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = SectionPanels.createTitledPanel(title);
        panel.setLayout(layout);
        return panel;
    }

    /**
     * Adds the variable chooser to a text field.
     */
    protected JComponent decorateField(JTextField field) {
        return wrapField(field);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        installDirField.setText(getComponentView().getCurrentConfig().getInstallDir(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        getComponentView().getCurrentConfig().setInstallDir(installDirField.getText().trim());
    }

    @Override
    public boolean validate() {
        return isInputValid();
    }

    /**
     * Checks the input; reports the first problem and returns false if there is one.
     */
    public boolean isInputValid() {
        return checkNotEmpty(validationParent, installDirField, "default installation directory");
    }

    /**
     * Rejects an empty field: shows this page, focuses the field and tells the user what is
     * missing.
     */
    protected boolean checkNotEmpty(Component parent, JTextField field, String fieldName) {
        if (field.getText().trim().isEmpty()) {
            showStep(getName());
            field.requestFocus();
            Install4JGui.showMessage(parent, "Please enter the " + fieldName + ".", null, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public void exportReport(PrintWriter pw, MediaType mediaType) {
        List<String[]> rows = new ArrayList<>();
        addReportRows(rows, mediaType);
        HtmlReportExporter.writeKeyValueList(pw, rows);
    }

    /**
     * Adds the report rows of the page in display order.
     */
    protected void addReportRows(List<String[]> rows, MediaType mediaType) {
        rows.add(new String[]{"Default installation directory", HtmlUtil.escape(mediaType.getInstallDir(false))});
    }
}
