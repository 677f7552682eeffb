/*
 * Media wizard step with a single check box that chooses between 64-bit-only and 32-bit-only
 * executables. load reads the media type's JreBitType into the box, save writes it back, and
 * printSummary reports it as one row of the HTML summary.
 */
package com.install4j.gui.views.media.windows;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.mediatype.JreBitType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStep;

import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ArchitectureStep extends MediaStep {
  private static final String CLASS_NAME = ArchitectureStep.class.getName();
  private static final String STEP_KEY = "install4j.steps.media.steps.32or64bit";

  private JCheckBox is64BitCheckBox;

  public ArchitectureStep(ComponentView p) {
    super(p, CLASS_NAME);
    init();
  }

  @Override
  public void load() {
    super.load();
    MediaType mc = getView().getMediaType();
    // Only ONLY_64 ticks the box. Any other JreBitType leaves it clear, and the next save then
    // turns that value into ONLY_32.
    is64BitCheckBox.setSelected(mc.getJreBitType() == JreBitType.ONLY_64);
  }

  @Override
  public void save() {
    MediaType mc = getView().getMediaType();
    // save writes only these two values, and ticking the box gives ONLY_64.
    mc.setJreBitType(is64BitCheckBox.isSelected() ? JreBitType.ONLY_64 : JreBitType.ONLY_32);
  }

  @Override
  public String getTitle() {
    return "32-bit or 64-bit";
  }

  @Override
  protected String getDescription() {
    return "Select the architecture of the generated executables";
  }

  @Override
  public String getStepKey() {
    return STEP_KEY;
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    is64BitCheckBox = new JCheckBox("Generate 64-bit executables");
  }

  @Override
  protected JPanel createPanel() {
    // One growing column with wrap, so the description and the check box sit on separate rows at
    // full width.
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
    DescriptionTextArea description = new DescriptionTextArea("If the installer and your application should run with a 64-bit JVM, you can choose to generate 64-bit executables.\n\n" +
            "Please note that the installer and the launchers will not run with 32-bit JVMs in that case. This means that they will not run on a 32-bit Windows at all.\n");
    panel.add(description, "growx");
    panel.add(is64BitCheckBox);
    return panel;
  }

  @Override
  public void printSummary(PrintWriter w, MediaType mc) {
    // The row shows a ticked box only for ONLY_64, which matches how load decides the check box
    // state.
    HtmlReportExporter.writeKeyValueArray(w, new String[][]{
            {"Requires 64 bit", HtmlReportExporter.renderCheckbox(mc.getJreBitType() == JreBitType.ONLY_64)},
    });
  }
}
