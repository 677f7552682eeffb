/*
 * Shared settings page for scripted Unix package media, adding a titled "Media Options" panel with
 * a config-file checkbox and a dependencies field. Subclasses extend that panel by overriding
 * addConfigFileOption and addDependencyFields and calling super first, so the shared widgets come
 * before theirs. loadSettings and saveSettings copy between the widgets and the current
 * ScriptedUnixMediaType. addReportRows adds the same two settings to the report.
 */
package com.install4j.gui.views.media2;

import com.ejt.framework.gui.text.DefaultTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.ScriptedUnixMediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.media.SettingsPage;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class MediaOptionsPage extends SettingsPage {
    private JCheckBox configFilesBox;
    private JTextField dependenciesField;

    protected MediaOptionsPage(ComponentView componentView) {
        super(componentView);
    }

    @Override
    protected void addCustomOptions(JPanel panel) {
        // Two columns with wrap: a label and its field fill one row, while spanx items take a
        // whole row.
        JPanel optionsPanel = createTitledPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]"));
        // Config-file options are placed before the dependency fields, and subclass additions keep
        // that order.
        addConfigFileOption(optionsPanel);
        addDependencyFields(optionsPanel);
        panel.add(optionsPanel, "growx");
    }

    /**
     * Hook: subclasses call this and then add their own full-row options.
     */
    protected void addConfigFileOption(JPanel optionsPanel) {
        optionsPanel.add(configFilesBox, "spanx");
    }

    protected void addDependencyFields(JPanel optionsPanel) {
        optionsPanel.add(new JLabel("Dependencies:"));
        optionsPanel.add(decorateField(dependenciesField), "growx");
    }

    @Override
    protected String getRowConstraints() {
        return "[]";
    }

    @Override
    protected void createComponents() {
        // Subclasses call this first and then create their own widgets.
        super.createComponents();
        configFilesBox = new JCheckBox("Register files with overwrite policy \"Never\" as config files");
        dependenciesField = new DefaultTextField();
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        ScriptedUnixMediaType mediaType = getMediaConfig();
        configFilesBox.setSelected(mediaType.isOverwriteNeverAsConfigFiles());
        dependenciesField.setText(mediaType.getDependencies(false));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();

        ScriptedUnixMediaType mediaType = getMediaConfig();
        mediaType.setOverwriteNeverAsConfigFiles(configFilesBox.isSelected());
        // Dependencies are trimmed, so text of only spaces is stored as empty.
        mediaType.setDependencies(dependenciesField.getText().trim());
    }

    private ScriptedUnixMediaType getMediaConfig() {
        // Assumes the current config is a ScriptedUnixMediaType; any other type throws
        // ClassCastException.
        return (ScriptedUnixMediaType) getComponentView().getCurrentConfig();
    }

    @Override
    protected void addReportRows(List<String[]> rows, MediaType mediaType) {
        super.addReportRows(rows, mediaType);
        ScriptedUnixMediaType scriptedUnixMediaType = (ScriptedUnixMediaType) mediaType;
        rows.add(new String[] {
                "Register files with overwrite policy \"Never\" as config files",
                HtmlReportExporter.renderCheckbox(scriptedUnixMediaType.isOverwriteNeverAsConfigFiles())
        });
        rows.add(new String[] {
                "Dependencies",
                HtmlUtil.escape(scriptedUnixMediaType.getDependencies(false))
        });
    }
}
