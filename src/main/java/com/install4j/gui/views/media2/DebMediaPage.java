/*
 * Settings page for Linux Deb media. It extends the shared Unix package options with bzip2
 * compression, an archive description, a maintainer email and an optional architecture. These
 * widgets are placed through the superclass's addConfigFileOption and addDependencyFields hooks,
 * so they follow the inherited ones in the same panel. The architecture field is enabled and
 * validated only while its checkbox is ticked. loadSettings and saveSettings copy between the
 * widgets and the current LinuxDebMediaType, and addReportRows adds matching report rows.
 */
package com.install4j.gui.views.media2;

import com.ejt.framework.gui.text.DefaultTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.LinuxDebMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DebMediaPage extends MediaOptionsPage {
    private JCheckBox bzip2Box;
    private JTextField descriptionField;
    private JTextField emailField;
    private JCheckBox archCheckBox;
    private DefaultTextField archField;

    public DebMediaPage(ComponentView componentView) {
        super(componentView);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the architecture checkbox is handled here; events from any other source go to the
        // superclass listener.
        if (e.getSource() == archCheckBox) {
            updateArchEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        LinuxDebMediaType mediaType = getMediaConfig();
        bzip2Box.setSelected(mediaType.isBzip());
        descriptionField.setText(mediaType.getDescription(false));
        emailField.setText(mediaType.getMaintainerEmail(false));
        archCheckBox.setSelected(mediaType.isArchitectureSet());
        archField.setText(mediaType.getArchitecture(false));
        // JCheckBox.setSelected fires no ActionEvent, so the field's enabled state is synced by
        // hand after loading.
        updateArchEnabled();
    }

    @Override
    public void saveSettings() {
        super.saveSettings();

        LinuxDebMediaType mediaType = getMediaConfig();
        mediaType.setBzip(bzip2Box.isSelected());
        mediaType.setDescription(descriptionField.getText().trim());
        mediaType.setMaintainerEmail(emailField.getText().trim());
        mediaType.setArchitectureSet(archCheckBox.isSelected());
        // The architecture text is saved even when the checkbox is off, so it is still there if
        // the box is ticked again.
        mediaType.setArchitecture(archField.getText());
    }

    private LinuxDebMediaType getMediaConfig() {
        return (LinuxDebMediaType) getComponentView().getCurrentConfig();
    }

    @Override
    public boolean isInputValid() {
        // With the box unticked, an empty architecture is accepted; this check runs before the
        // inherited ones.
        if (archCheckBox.isSelected() && !checkNotEmpty(validationParent, archField, "architecture")) {
            return false;
        }
        return super.isInputValid();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bzip2Box = new JCheckBox("Use bzip2 compression method");
        descriptionField = new DefaultTextField();
        emailField = new DefaultTextField();
        archCheckBox = new JCheckBox("Set architecture: ");
        archField = new DefaultTextField(11);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the checkbox needs a listener; the text fields are read when settings are saved.
        archCheckBox.addActionListener(this);
    }

    private void updateArchEnabled() {
        archField.setEnabled(archCheckBox.isSelected());
    }

    @Override
    protected void addConfigFileOption(JPanel panel) {
        super.addConfigFileOption(panel);
        // spanx gives the bzip2 checkbox a full row below the config-file option.
        panel.add(bzip2Box, "spanx");
    }

    @Override
    protected void addDependencyFields(JPanel panel) {
        super.addDependencyFields(panel);
        // "newline unrel" starts a new row after an unrelated gap, setting these fields apart from
        // Dependencies.
        panel.add(new JLabel("Archive description:"), "newline unrel");
        panel.add(decorateField(descriptionField), "growx");
        panel.add(new JLabel("Maintainer email:"));
        panel.add(decorateField(emailField), "growx");
        // The checkbox takes the label column, with the architecture field beside it.
        panel.add(archCheckBox);
        panel.add(decorateField(archField), "growx");
    }

    @Override
    protected void addReportRows(List<String[]> rows, MediaType mediaType) {
        super.addReportRows(rows, mediaType);
        LinuxDebMediaType linuxDebMediaType = (LinuxDebMediaType) mediaType;
        rows.add(new String[] {
                "Use bzip2 compression method",
                HtmlReportExporter.renderCheckbox(linuxDebMediaType.isBzip())
        });
        rows.add(new String[] {
                "Archive description",
                HtmlUtil.escape(linuxDebMediaType.getDescription(false))
        });
        rows.add(new String[] {
                "Maintainer email",
                HtmlUtil.escape(linuxDebMediaType.getMaintainerEmail(false))
        });
        rows.add(new String[] {
                "Architecture",
                linuxDebMediaType.isArchitectureSet() ? HtmlUtil.escape(linuxDebMediaType.getArchitecture(false)) : "all"
        });
    }
}
