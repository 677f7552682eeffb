/*
 * Summary view base that, besides the steps built by SummaryView, creates a DownloadUrlStep for
 * the current ComponentView and activates it immediately. getSettingsPanel returns null until
 * createSteps has run.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.SummaryView;
import com.install4j.gui.views.media.customize.steps.DownloadUrlStep;

public abstract class AbstractMediaStep extends SummaryView {

  private DownloadUrlStep settingsPanel;

  protected AbstractMediaStep(String title) {
    super(title);
  }

  public DownloadUrlStep getSettingsPanel() {
    return settingsPanel;
  }

  @Override
  protected void createSteps() {
    super.createSteps();
    ComponentView p = getView();
    settingsPanel = new DownloadUrlStep(p);
    settingsPanel.setActive(true);
  }
}
