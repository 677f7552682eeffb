/*
 * Media type view for Windows archives. It creates an architecture step and an executable
 * processing step limited to launchers, and orders them with the steps produced by the inherited
 * factory methods. loadConfig wraps the template in a WindowsArchiveConfig.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaTypeView;

import javax.swing.Icon;

public class WindowsArchiveStep extends MediaTypeView {
  private static final String DISPLAY_NAME = "Windows archive";
  private static final String PLATFORM_ID = "windows";

  private ArchitectureStep architectureStep;
  private ExecutableProcessingStep executableStep;

  public WindowsArchiveStep() {
    super(DISPLAY_NAME);
  }

  @Override
  protected String getPlatformId() {
    return PLATFORM_ID;
  }

  @Override
  protected void createSteps() {
    // Both fields are set only here, so getSteps returns null entries if it runs before
    // createSteps.
    super.createSteps();
    architectureStep = new ArchitectureStep(getView());
    executableStep = new ExecutableProcessingStep(getView(), true);
  }

  @Override
  protected MediaStep[] getSteps() {
    // The array order is the wizard order. Here the architecture and executable steps come before
    // the target step, and there is a signing step but no network step.
    return new MediaStep[]{
            createIntroStep(),
            architectureStep,
            executableStep,
            createTargetStep(),
            createOptionsStep(),
            createFileStep(),
            createIconStep(),
            createSplashStep(),
            createBundleStep(),
            createSigningStep(),
            createChecksumStep(),
            createRuntimeStep(),
            createCompressionStep(),
            createValidationStep(),
            createEntitlementsStep()
    };
  }

  @Override
  public void loadConfig(ProjectTemplateConfig templateConfig) {
    setMediaConfig(new WindowsArchiveConfig(templateConfig));
  }

  @Override
  public Icon getIcon() {
    return MediaIcons.ARCHIVE_ICON;
  }

  @Override
  public boolean isGroup() {
    return false;
  }
}
