/*
 * Settings page for Linux RPM media. It adds an operating system field and an architecture field
 * below the inherited dependencies field, and both are required. loadSettings and saveSettings
 * copy them to and from the current LinuxRpmMediaType, and addReportRows adds matching report
 * rows.
 */
package com.install4j.gui.views.media2;

import com.ejt.framework.gui.text.DefaultTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.LinuxRpmMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.views.media.ComponentView;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RpmMediaPage extends MediaOptionsPage {
    private DefaultTextField osField;
    private DefaultTextField archField;

    public RpmMediaPage(ComponentView componentView) {
        super(componentView);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        LinuxRpmMediaType mediaType = getMediaConfig();
        osField.setText(mediaType.getOs(false));
        archField.setText(mediaType.getArch(false));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();

        LinuxRpmMediaType mediaType = getMediaConfig();
        mediaType.setOs(osField.getText());
        // Both values are stored exactly as typed, without trimming.
        mediaType.setArch(archField.getText());
    }

    private LinuxRpmMediaType getMediaConfig() {
        return (LinuxRpmMediaType) getComponentView().getCurrentConfig();
    }

    @Override
    public boolean isInputValid() {
        // Checks stop at the first failure: operating system first, then architecture, then the
        // inherited checks.
        return checkNotEmpty(validationParent, osField, "operating system") && checkNotEmpty(validationParent, archField, "architecture") && super.isInputValid();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        osField = new DefaultTextField(15);
        archField = new DefaultTextField(15);
    }

    @Override
    protected void addDependencyFields(JPanel panel) {
        super.addDependencyFields(panel);

        // "newline unrel" begins a new row after a gap; each label and field pair then fills one
        // row of the two-column layout.
        panel.add(new JLabel("Operating system:"), "newline unrel");
        // No growx here, so each field keeps the width it was given at construction.
        panel.add(decorateField(osField));

        panel.add(new JLabel("Architecture:"));
        panel.add(decorateField(archField));
    }

    @Override
    protected void addReportRows(List<String[]> rows, MediaType mediaType) {
        super.addReportRows(rows, mediaType);
        LinuxRpmMediaType linuxRpmMediaType = (LinuxRpmMediaType) mediaType;
        rows.add(new String[] {
                "Operating system",
                HtmlUtil.escape(linuxRpmMediaType.getOs(false))
        });
        rows.add(new String[] {
                "Architecture",
                HtmlUtil.escape(linuxRpmMediaType.getArch(false))
        });
    }
}
