/*
 * Edits the installer's auto-update settings: the URL of the update descriptor, an optional base
 * URL for new installers, and the version requirements held by an UpdateRequirementsPanel.
 * setActive copies values from the InstallerGuiConfig into the controls, and refresh writes them
 * back. isInputValid checks the controls before they are accepted. Listeners bound in
 * bindListeners compare typed text against the stored config values, and the check box toggles the
 * base URL field through actionPerformed. createComponents has to run before bindListeners and
 * applyLayout, because both use the fields it creates.
 */
package com.install4j.gui.views.installer;

import com.ejt.framework.gui.GapSizes;
import com.ejt.framework.gui.HtmlHelpLabel;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.ExtendedTextField;
import com.install4j.api.beans.Bean;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;
import com.install4j.gui.views.installer.updates.UpdateRequirementsPanel;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AutoUpdateOptionsStep extends ChildView implements UpdateRequirementsPanel.ErrorReporter, ActionListener {
  private static final String AUTO_UPDATE_KEY = "install4j.steps.installer.autoUpdateOptions";

  /**
   * Text fields and the check box hold the edited values only until refresh copies them into the
   * InstallerGuiConfig.
   */
  private JTextField updatesUrlField;
  private JCheckBox baseUrlCheckBox;
  private JTextField baseUrlField;
  private UpdateRequirementsPanel updateSettingsEditor;

  public AutoUpdateOptionsStep(InstallerStepView stepView) {
    super(stepView);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the base URL check box registers this listener, so other sources are ignored.
    // modified() is called so that toggling counts as an edit, and then the field's enabled state
    // follows the new selection.
    if (e.getSource() == baseUrlCheckBox) {
      modified();
      updateBaseUrlEnabled();
    }
  }

  @Override
  public String getTitle() {
    return "Auto-Update Options";
  }

  @Override
  public String getDescription() {
    return "In this step, you can customize the update descriptor file \"updates.xml\" which is used by auto-updaters that " +
            "you can add on the Screens & Actions step. Most settings can be overridden in the \"Customize project defaults->Auto-update options\" " +
            "step of the media file wizard.";
  }

  @Override
  public void reportError(String fieldName, JComponent c) {
    String message = "Please enter " + fieldName;
    showError(message, c);
  }

  @Override
  public void setActive(boolean active) {
    InstallerGuiConfig installerGuiConfig = getUpdateConfig();

    updatesUrlField.setText(installerGuiConfig.getAutoUpdateDescriptorUrl(false));
    baseUrlCheckBox.setSelected(installerGuiConfig.isUseAutoUpdateBaseUrl());
    baseUrlField.setText(installerGuiConfig.getAutoUpdateBaseUrl(false));

    updateSettingsEditor.loadSettings(installerGuiConfig.getResourceConfig());

    // Runs after the check box has been set, so the base URL field is enabled only when the loaded
    // setting says a base URL is used.
    updateBaseUrlEnabled();
  }

  private InstallerGuiConfig getUpdateConfig() {
    return getConfigContext().getInstallerGuiConfig();
  }

  @Override
  public void refresh() {
    InstallerGuiConfig installerGuiConfig = getUpdateConfig();
    // Text is stored exactly as typed, without trimming, so validation sees the same value that
    // gets saved.
    installerGuiConfig.setAutoUpdateDescriptorUrl(updatesUrlField.getText());
    installerGuiConfig.setUseAutoUpdateBaseUrl(baseUrlCheckBox.isSelected());
    installerGuiConfig.setAutoUpdateBaseUrl(baseUrlField.getText());

    updateSettingsEditor.saveSettings(installerGuiConfig.getResourceConfig());
  }

  @Override
  public boolean isInputValid() {
    // Without a descriptor URL, no enabled "Check for update" action may rely on sys.updatesUrl
    if (updatesUrlField.getText().isEmpty()) {
      // Only enabled applications are scanned, covering the children of their startup screen and
      // all of their screens.
      for (ApplicationConfig applicationConfig : getConfigContext().getInstallerGuiConfig().getApplications()) {
        if (applicationConfig.isEnabled()) {
          if (!validateActionUpdateUrls(applicationConfig.getStartupScreen().getChildConfigs())) {
            return false;
          }
          if (!validateActionUpdateUrls(applicationConfig.getScreens())) {
            return false;
          }
        }
      }
    }

    if (baseUrlCheckBox.isSelected()) {
      String baseUrl = baseUrlField.getText();
      // Blank text is rejected before parsing, so an empty string never reaches the URL
      // constructor.
      if (baseUrl.isEmpty()) {
        String message = "Please enter the base URL for the installers.";
        showError(message, baseUrlField);
        return false;
      }

      // URLs containing compiler variables are only resolved at build time
      if (!containsVariable(baseUrl)) {
        try {
          // A path of "/downloads" fails the trailing slash check, while "/downloads/" or an empty
          // path (host only) passes. Text with no protocol part makes the constructor throw
          // MalformedURLException, which gives the second message.
          URL url = new URL(baseUrl);
          String path = url.getPath();
          if (!path.isEmpty() && !path.endsWith("/")) {
            String message = "Please enter a valid base URL that has a trailing \"/\" character";
            showError(message, baseUrlField);
            return false;
          }
        } catch (MalformedURLException ex) {
          String message = "Please enter a valid base URL that starts with http:// or https://";
          showError(message, baseUrlField);
          return false;
        }
      }
    }
    // Reached only when the URL checks pass, so the panel's own errors appear only after URL
    // problems are fixed.
    return updateSettingsEditor.validateInput();
  }

  /**
   * Walks the bean tree depth first, recursing into screens and groups. It stops at the first
   * action whose bean is a CheckForUpdateAction with "sys.updatesUrl" anywhere in its URL, and
   * returns true if there is none.
   */
  private boolean validateActionUpdateUrls(List<BeanConfig> beanConfigs) {
    for (BeanConfig beanConfig : beanConfigs) {
      if (beanConfig instanceof ScreenConfig) {
        if (!validateActionUpdateUrls(((ScreenConfig) beanConfig).getChildConfigs())) {
          return false;
        }
      } else if (beanConfig instanceof GroupConfig) {
        if (!validateActionUpdateUrls(((GroupConfig) beanConfig).getBeanConfigs())) {
          return false;
        }
      } else if (beanConfig instanceof ActionConfig) {
        // The action's bean may be created here if it does not exist yet, because the URL is only
        // reachable through the bean.
        Bean bean = beanConfig.getOrInstantiateBean();
        if (bean instanceof CheckForUpdateAction && ((CheckForUpdateAction)bean).getUrl().contains("sys.updatesUrl")) {
          showError("There are \"Check for update\" actions in your project that use the\n\nsys.updatesUrl\n\n" +
                  "compiler variable. Please define the URL for updates.xml.", updatesUrlField);
          return false;
        }
      }
    }
    return true;
  }

  private boolean containsVariable(String baseUrl) {
    // Any occurrence of "${" counts, even one that is never closed, and such text skips URL
    // parsing entirely.
    return baseUrl.contains("${");
  }

  @Override
  public String getStepName() {
    return AUTO_UPDATE_KEY;
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    updatesUrlField = new ExtendedTextField();
    baseUrlCheckBox = new JCheckBox("Base URL for installers: ");
    baseUrlField = new ExtendedTextField();
    // This step is passed four times as the panel's collaborator, including as the error reporter
    // that reportError implements.
    updateSettingsEditor = new UpdateRequirementsPanel(true, this, this, this, this);
  }

  @Override
  protected void bindListeners() {
    super.bindListeners();
    // One focus listener is shared by all four text fields, including the two version fields owned
    // by the update requirements panel.
    FocusListener focusListener = createFocusListener();
    updatesUrlField.addFocusListener(focusListener);
    baseUrlField.addFocusListener(focusListener);
    updateSettingsEditor.getMinVersionField().addFocusListener(focusListener);
    updateSettingsEditor.getMaxVersionField().addFocusListener(focusListener);

    // getOriginalText reads the config each time it is called, so typed text is always compared
    // against the currently stored value and not a copy made at bind time.
    updatesUrlField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
      @Override
      public String getOriginalText() {
        return getUpdateConfig().getAutoUpdateDescriptorUrl(false);
      }
    });

    baseUrlField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
      @Override
      public String getOriginalText() {
        return getUpdateConfig().getAutoUpdateBaseUrl(false);
      }
    });

    updateSettingsEditor.getMinVersionField().addKeyListener(new TextFieldChangeListener(getGuiContext()) {
      @Override
      public String getOriginalText() {
        return getUpdateConfig().getResourceConfig().getMinUpdatableVersion(false);
      }
    });

    updateSettingsEditor.getMaxVersionField().addKeyListener(new TextFieldChangeListener(getGuiContext()) {
      @Override
      public String getOriginalText() {
        return getUpdateConfig().getResourceConfig().getMaxUpdatableVersion(false);
      }
    });

    baseUrlCheckBox.addActionListener(this);
  }

  @Override
  protected void applyLayout() {
    super.applyLayout();
    // Single growing column with wrap, so the download section and the requirements panel stack
    // vertically and fill the width.
    setLayout(new MigLayout("insets 3, wrap", "[grow, fill]", "[][][]"));
    add(createDownloadPanel());
    add(updateSettingsEditor);
  }

  private JPanel createDownloadPanel() {
    JPanel panel = SectionPanels.createSectionPanel("Download Locations");
    // The label column keeps its preferred size and the field column grows; the "unrel" gap
    // separates the descriptor URL rows from the base URL rows.
    panel.setLayout(new MigLayout("insets 3", "[][grow]", "[][]unrel[][]"));
    panel.add(new JLabel("URL for updates.xml:"));
    panel.add(wrapField(updatesUrlField), "growx");
    panel.add(new HtmlHelpLabel("The full URL to which you will upload the generated update descriptor file <tt>updates.xml</tt> " +
            "(for example <tt>https://www.server.com/download/updates.xml</tt>)"),
            "newline, growx, spanx, gapleft " + GapSizes.INDENT);

    panel.add(baseUrlCheckBox);
    panel.add(wrapField(baseUrlField), "growx");
    panel.add(new HtmlHelpLabel("By default, new installers have to be located in the same directory as the <tt>updates.xml</tt> update descriptor file."),
            "newline, growx, spanx, gapleft " + GapSizes.INDENT);
    return panel;
  }

  private void updateBaseUrlEnabled() {
    // The base URL text is kept while the field is disabled, so unticking and ticking again
    // restores it.
    baseUrlField.setEnabled(baseUrlCheckBox.isSelected());
  }
}
