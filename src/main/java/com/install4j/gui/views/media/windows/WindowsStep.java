/*
 * Media view for Windows installers. createSteps builds an architecture step, an executable
 * processing step covering launchers and the installer, and a MediaSettingsPanel for the "windows"
 * platform id. createOptionsPanel supplies an IntegrityVerificationStep. loadConfig installs a
 * WindowsConfig, which the casts in that options panel rely on.
 */
package com.install4j.gui.views.media.windows;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaGroupView;
import com.install4j.gui.views.media.MediaIcons;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.customize.MediaOptionsPanel;
import com.install4j.gui.views.media.customize.MediaSettingsPanel;

import javax.swing.Icon;

public class WindowsStep extends MediaGroupView {
  private static final String PLATFORM_ID = "windows";

  private static final String DISPLAY_NAME = "Windows";

  private ArchitectureStep architectureStep;
  private ExecutableProcessingStep executableStep;
  private MediaSettingsPanel mediaOptionsStep;

  public WindowsStep() {
    super(DISPLAY_NAME);
  }

  @Override
  protected void createSteps() {
    super.createSteps();
    ComponentView p = getView();
    architectureStep = new ArchitectureStep(p);
    executableStep = new ExecutableProcessingStep(p, false);
    // getPlatformId returns a constant, so calling it during createSteps gives "windows" before
    // any config is loaded.
    mediaOptionsStep = new MediaSettingsPanel(p, getPlatformId());
  }

  @Override
  protected MediaOptionsPanel createOptionsPanel(ComponentView p) {
    // Supplies the Windows options panel, which only works with the WindowsConfig set by
    // loadConfig.
    return new IntegrityVerificationStep(p);
  }

  @Override
  protected MediaStep[] getSteps() {
    // The array order is the wizard order. The architecture and executable steps follow the target
    // step, and this list adds the media settings and network steps that the archive view does not
    // have.
    return new MediaStep[]{
            createIntroStep(),
            createTargetStep(),
            architectureStep,
            executableStep,
            mediaOptionsStep,
            createOptionsStep(),
            createFileStep(),
            createIconStep(),
            createSplashStep(),
            createBundleStep(),
            createNetworkStep(),
            createChecksumStep(),
            createRuntimeStep(),
            createCompressionStep(),
            createValidationStep(),
            createEntitlementsStep()
    };
  }

  @Override
  public void loadConfig(ProjectTemplateConfig templateConfig) {
    setMediaConfig(new WindowsConfig(templateConfig));
  }

  @Override
  public Icon getIcon() {
    return MediaIcons.WINDOWS_ICON;
  }

  @Override
  public boolean isGroup() {
    return false;
  }

  @Override
  protected String getPlatformId() {
    return PLATFORM_ID;
  }
}
