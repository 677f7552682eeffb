/*
 * Edits the auto-update settings of one media file. One part is an UpdateRequirementsPanel that
 * overrides the global update options; the other is a checkbox and text field for legacy media
 * file IDs. load copies values from the editor's MediaType into the widgets, save writes them
 * back, and isInputValid adds the panel's own validation to the base checks. The step hands itself
 * to the panel for three roles, matching the interfaces it implements, so panel errors come back
 * through reportError. printSummary writes a legacy-ID row and then the compiler settings summary.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.StyledTextField;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.updates.UpdateRequirementsPanel;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsStep extends CustomizeStepBase implements ModificationListener, GuiProvider, UpdateRequirementsPanel.ErrorReporter {
    /**
     * The fully qualified class name is the step id, so each step class gets a distinct id.
     */
    private static final String stepId = AutoUpdateOptionsStep.class.getName();

    private UpdateRequirementsPanel overrideOptions;

    private JCheckBox legacyCheckBox;
    private JTextField legacyIdsField;

    public AutoUpdateOptionsStep(ComponentView componentView) {
        super(componentView, stepId);

        init();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the legacy checkbox is handled here; events from any other source go to the
        // inherited handling.
        if (e.getSource() == legacyCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Modification notifications are received but nothing is done with them in this step.
     */
    @Override
    public void modified() {
    }

    @Override
    public void reportError(String message, JComponent component) {
        // If the error arrives while another step is visible, this step is brought up first so the
        // offending component is on screen when the error is shown.
        if (!isShowing()) {
            showStep(getName());
        }
        showError(message, component);
    }

    @Override
    protected JPanel createPanel() {
        // A single growing column with two rows: the override section above the legacy section.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]"));

        panel.add(createOverridePanel(), "growx");
        panel.add(createLegacyPanel(), "growx");

        return panel;
    }

    private JPanel createOverridePanel() {
        JPanel panel = SectionPanels.createTitledPanel("Override Global Options");
        panel.setLayout(new MigLayout("insets 0", "[grow]", "[]para[]"));
        panel.add(new DescriptionTextArea("These settings override the global configuration on the \"Installer->Auto Update Options\" step."), "growx, pad 3");
        // overrideOptions must already exist here; it is created in initComponents, which has to
        // run before createPanel.
        panel.add(overrideOptions, "newline, growx");

        return panel;
    }

    private JPanel createLegacyPanel() {
        JPanel panel = SectionPanels.createTitledPanel("Legacy Media Files");
        panel.setLayout(new MigLayout("insets 3", "[][grow]", "[][]"));

        panel.add(legacyCheckBox);
        panel.add(legacyIdsField, "growx");

        // The description spans both columns and is indented by the inherited gap, so it sits
        // under the checkbox and field.
        panel.add(new DescriptionTextArea("IDs of discontinued media files, separated by commas. The update descriptor will direct any affected auto-updaters to this media file."), "newline, growx, spanx, gapleft " + gap);

        return panel;
    }

    @Override
    public String getTitle() {
        return "Auto-update options";
    }

    @Override
    protected String getLabel() {
        return "Customize options for auto-updaters";
    }

    @Override
    public void load() {
        super.load();

        MediaType mediaType = getEditor().getMediaType();

        // The panel reads straight from the media type's compiler settings object, and save writes
        // back into that same object.
        overrideOptions.loadSettings(mediaType.getCompilerSettings());

        legacyCheckBox.setSelected(mediaType.isUseLegacyMediaFileIds());
        legacyIdsField.setText(mediaType.getLegacyMediaFileIds());

        // Runs after both widgets are filled, so the field's enabled state matches the loaded
        // checkbox value.
        updateEnabledState();
    }

    @Override
    public void save() {
        super.save();

        MediaType mediaType = getEditor().getMediaType();

        // The field text is stored even when the checkbox is off, so entered IDs survive switching
        // the option off and on.
        overrideOptions.saveSettings(mediaType.getCompilerSettings());
        mediaType.setUseLegacyMediaFileIds(legacyCheckBox.isSelected());
        mediaType.setLegacyMediaFileIds(legacyIdsField.getText());
    }

    @Override
    public boolean isInputValid() {
        // Short-circuits: the panel's validation runs only when the inherited checks pass.
        return super.isInputValid() && overrideOptions.validateInput();
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // This step is passed three times because it serves as modification listener, GUI provider
        // and error reporter for the panel.
        overrideOptions = new UpdateRequirementsPanel(false, this, this, this, getGuiContext());
        legacyCheckBox = new JCheckBox("IDs of legacy media files:");
        legacyIdsField = new StyledTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Only the checkbox needs a listener; the text field is read only at save time.
        legacyCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        // For example, an unchecked box disables the ID field, and checking it enables the field
        // again.
        legacyIdsField.setEnabled(legacyCheckBox.isSelected());
    }

    @Override
    public void printSummary(PrintWriter writer, MediaType mediaType) {
        // Each String[] is a label/value pair; writeSummary prints these rows together with the
        // compiler settings.
        List<String[]> generalSettings = new ArrayList<String[]>();
        generalSettings.add(new String[]{
                "Legacy media file IDs", HtmlReportExporter.formatOptionalValue(mediaType.isUseLegacyMediaFileIds(), mediaType.getLegacyMediaFileIds())
        });

        mediaType.getCompilerSettings().writeSummary(writer, generalSettings);
    }
}
