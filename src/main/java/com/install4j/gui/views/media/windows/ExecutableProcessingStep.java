/*
 * Media wizard step that configures a command run on each generated executable: whether it runs,
 * the command text, and whether an error code fails the build. load copies the media type's values
 * into the controls and syncs their enabled state. save writes them back with the command trimmed.
 * isValid rejects a ticked box with a blank command. launchersOnly changes only the description
 * text.
 */
package com.install4j.gui.views.media.windows;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.ExtendedTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStep;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExecutableProcessingStep extends MediaStep {
  private static final String CLASS_NAME = ExecutableProcessingStep.class.getName();
  private static final String STEP_KEY = "install4j.steps.media.steps.executableProcessing";

  private JCheckBox commandCheckBox;
  private JTextField commandField;
  private JCheckBox failOnErrorCheckBox;
  /**
   * When true, the description mentions launchers only and drops "and installer".
   */
  private boolean launchersOnly;

  public ExecutableProcessingStep(ComponentView mediaWizardContext, boolean launchersOnly) {
    super(mediaWizardContext, CLASS_NAME);
    this.launchersOnly = launchersOnly;
    init();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the run-command check box is handled here; every other event goes to the inherited
    // handler.
    if (e.getSource() == commandCheckBox) {
      updateCommandControls();
    } else {
      super.actionPerformed(e);
    }
  }

  @Override
  public void load() {
    super.load();

    MediaType mc = getView().getMediaType();
    commandCheckBox.setSelected(mc.isRunPostProcessor());
    commandField.setText(mc.getPostProcessor(false));
    failOnErrorCheckBox.setSelected(mc.isFailOnPostProcessorError());
    // Called after the check box is set, so the command field and the fail option are enabled
    // exactly when running the command is on.
    updateCommandControls();
  }

  @Override
  public void save() {
    MediaType mc = getView().getMediaType();
    mc.setRunPostProcessor(commandCheckBox.isSelected());
    // Trimmed on save, so "  cmd  " is stored as "cmd". isValid trims the same way, so text made
    // only of spaces counts as empty.
    mc.setPostProcessor(commandField.getText().trim());
    mc.setFailOnPostProcessorError(failOnErrorCheckBox.isSelected());
  }

  @Override
  public boolean isValid() {
    if (!super.isValid()) {
      return false;
    }
    // With the box cleared, an empty command is accepted and saved.
    if (commandCheckBox.isSelected() && commandField.getText().trim().isEmpty()) {
      setStepKey(CLASS_NAME);
      showError("the command run for each executable", commandField);
      return false;
    }
    return true;
  }

  @Override
  public String getTitle() {
    return "Executable processing";
  }

  @Override
  protected String getDescription() {
    // For the archive step, launchersOnly is true and this gives "Configure an executable
    // processor for launchers". Otherwise " and installer" is appended.
    return "Configure an executable processor for launchers" + (launchersOnly ? "" : " and installer");
  }

  @Override
  public String getStepKey() {
    return STEP_KEY;
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    commandCheckBox = new JCheckBox("Run command for each executable: ");
    commandField = new ExtendedTextField();
    failOnErrorCheckBox = new JCheckBox("Fail if command returns an error code");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    commandCheckBox.addActionListener(this);
  }

  private void updateCommandControls() {
    boolean enabled = commandCheckBox.isSelected();
    // Disabling keeps the values, so save still stores the command and the fail option while
    // running is off.
    commandField.setEnabled(enabled);
    failOnErrorCheckBox.setEnabled(enabled);
  }

  @Override
  protected JPanel createPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
    panel.add(new DescriptionTextArea("You can process executables to add third-party licensing or similar wrappers.\n\n" +
                    "For code signing, you can use the project level code signing facility under General Settings->Code Signing which works on all platforms."),
            "growx");
    panel.add(commandCheckBox);
    // The inherited gap indents the field, the hint and the fail option beneath the check box.
    panel.add(createFieldPanel(commandField), "growx, gapleft " + gap);
    panel.add(SectionPanels.attachLabel(new JLabel("Use $EXECUTABLE for the executable that is being processed"), commandField), "gapleft " + gap);
    panel.add(failOnErrorCheckBox, "gapleft " + gap);
    return panel;
  }

  @Override
  public void printSummary(PrintWriter w, MediaType mc) {
    HtmlReportExporter.writeKeyValueArray(w, new String[][]{
            {"Run command for each executable", mc.isRunPostProcessor() ? HtmlUtil.escapeHtml(mc.getPostProcessor(false)) : HtmlReportExporter.renderCheckbox(false)},
            {"Fail if command returns an error code", HtmlReportExporter.renderCheckbox(mc.isFailOnPostProcessorError())},
    });
  }

}
