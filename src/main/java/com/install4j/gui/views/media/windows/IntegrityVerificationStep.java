/*
 * Windows media options panel that adds a "verify integrity" check box to MediaOptionsPanel. load
 * and save call the inherited versions first and then map the box to WindowsConfig, and
 * addSummaryRows appends one row after the inherited rows. Every cast expects the view's media
 * type to be a WindowsConfig, and any other type throws ClassCastException.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.customize.MediaOptionsPanel;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IntegrityVerificationStep extends MediaOptionsPanel {
  private JCheckBox verifyIntegrityCheckBox;

  public IntegrityVerificationStep(ComponentView p) {
    super(p);
  }

  @Override
  public void load() {
    super.load();
    WindowsConfig mc = (WindowsConfig) getView().getMediaType();
    verifyIntegrityCheckBox.setSelected(mc.isVerifyIntegrity());
  }

  @Override
  public void save() {
    super.save();
    WindowsConfig mc = (WindowsConfig) getView().getMediaType();
    mc.setVerifyIntegrity(verifyIntegrityCheckBox.isSelected());
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    verifyIntegrityCheckBox = new JCheckBox("Verify integrity of installer file");
  }

  @Override
  protected void addExtraContent(JPanel panel) {
    // The titled panel spans the full width below the inherited content.
    panel.add(createMediaOptionsPanel(), "growx");
  }

  @Override
  protected String getHeader() {
    return "[]";
  }

  private JPanel createMediaOptionsPanel() {
    // Single growing column, so the check box sits alone in the titled section.
    JPanel panel = createTitledPanel("Media Options", new MigLayout("insets 3", "[grow]"));
    panel.add(verifyIntegrityCheckBox);
    return panel;
  }

  @Override
  protected void addSummaryRows(List<String[]> rows, MediaType mc) {
    super.addSummaryRows(rows, mc);
    WindowsConfig windowsConfig = (WindowsConfig) mc;
    // Appended after the inherited rows, so this entry always ends the options summary.
    rows.add(new String[]{"Verify integrity", HtmlReportExporter.renderCheckbox(windowsConfig.isVerifyIntegrity())});
  }
}
