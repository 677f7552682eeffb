/*
 * Extends the DMG volume-name wizard step with an installer-name field and a compress-DMG check
 * box. Each lifecycle method first lets the parent handle the volume name and then handles its own
 * fields, so the panel, the saved settings and the report list the volume name first, then the
 * installer name, then compression. All values are read from and written to the current media
 * type, cast to MacBundleConfig.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.HtmlDescriptionArea;
import com.ejt.framework.gui.Indents;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.platform.macos.MacBundleConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DmgInstallerStep extends DmgVolumeNameStep {

    private VariableTextField installerNameField;
    private JCheckBox compressCheckBox;

    public DmgInstallerStep(ComponentView view) {
        super(view);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        installerNameField = new VariableTextField();
        // The client property is set on the field itself, so any component that reads
        // "showI18nVariables" from this field sees it as enabled; the volume-name field is created
        // without it.
        installerNameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        compressCheckBox = new JCheckBox("Compress DMG in addition to installer");
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // A null media type leaves the parent's volume name loaded and skips this step's fields,
        // so they keep whatever text and state they had.
        MacBundleConfig dmgConfig = getDmgSettings();
        if (dmgConfig == null) {
            return;
        }

        installerNameField.setText(dmgConfig.getInstallerName(false));
        compressCheckBox.setSelected(dmgConfig.isCompressDmg());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();

        MacBundleConfig dmgConfig = getDmgSettings();
        // The name is stored trimmed, so leading or trailing spaces typed by the user are dropped.
        dmgConfig.setInstallerName(installerNameField.getText().trim());
        dmgConfig.setCompressDmg(compressCheckBox.isSelected());
    }

    @Override
    public boolean validate() {
        // Checks the installer name first; because && short-circuits, the volume-name check in the
        // parent runs only if the installer name passes.
        return validateField(STEP_ID, installerNameField, "installer name") && super.validate();
    }

    @Override
    protected void addSummaryRows(List<String[]> rows) {
        // The parent writes the volume-name row first; these two rows follow it in the report.
        super.addSummaryRows(rows);

        MacBundleConfig dmgConfig = getDmgSettings();
        rows.add(new String[]{
                "Installer name", HtmlUtil.escape(dmgConfig.getInstallerName(false))
        });
        rows.add(new String[]{"Compress DMG", HtmlReportExporter.renderCheckbox(dmgConfig.isCompressDmg())});
    }

    @Override
    protected JPanel createPanel() {
        // The parent's panel uses a single wrapped column, so each section added here sits on its
        // own row below the volume-name section.
        JPanel panel = super.createPanel();
        panel.add(buildInstallerNamePanel());
        panel.add(buildCompressionPanel());
        return panel;
    }

    private JPanel buildInstallerNamePanel() {
        JPanel installerNamePanel = createSectionPanel("Installer Name", new MigLayout("wrap", "[grow]", "[]unrel[]"));
        installerNamePanel.add(new HtmlDescriptionArea("The name of the installer in the DMG is what the user sees when the DMG is mounted. The name is localizable, if you use an i18n variable in the name, the user will see the name for the current locale if the configured languages in your project include that locale."),
                "growx");
        installerNamePanel.add(wrapField(installerNameField), "growx");
        return installerNamePanel;
    }

    private JPanel buildCompressionPanel() {
        JPanel compressionPanel = createSectionPanel("Compression", new MigLayout("wrap", "[grow]", "[]unrel[]"));
        compressionPanel.add(compressCheckBox);
        compressionPanel.add(new DescriptionTextArea("Most of the installer is already compressed. If the DMG is not compressed, it opens more quickly."),
                "growx, gapleft " + Indents.CHECK_BOX);

        return compressionPanel;
    }

    private MacBundleConfig getDmgSettings() {
        // The same media type is cast to VolumeConfig in the parent, so for this step it must be
        // usable as both VolumeConfig and MacBundleConfig or one of the casts throws
        // ClassCastException.
        return (MacBundleConfig) getContext().getMediaType();
    }
}
