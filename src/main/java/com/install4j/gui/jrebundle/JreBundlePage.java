/*
 * Base class for JRE bundle wizard pages. Pages share one settings key unless they override it,
 * ask for confirmation before cancelling, and hide the WizardPage's optional component once their
 * components are built.
 */
package com.install4j.gui.jrebundle;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.Install4JGui;
import com.install4j.api.Util;

public abstract class JreBundlePage extends WizardPage {
  private static final String BUNDLE_KEY = "install4j.jreBundle";

  public JreBundlePage(JreBundleWizard wizard, String title) {
    super(wizard, title);
  }

  @Override
  public String getSettingsKey() {
    return BUNDLE_KEY;
  }

  @Override
  protected void cancel() {
    // Any answer other than YES leaves the wizard open.
    if (Install4JGui.showConfirmDialog(getParentComponent(), "Confirm cancel", "Do you really want to quit the JRE bundle wizard?", MessageOption.YES, MessageOption.NO, 3) == MessageOption.YES) {
      if (Util.isMacOS()) {
        // short pause before the wizard is closed on macOS
        try {
          Thread.sleep(300);
        } catch (InterruptedException ex) {
          // ignore
        }
      }
      // Runs after the pause, and also when the sleep was interrupted.
      super.cancel();
    }
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    optionalComponent.setVisible(false);
  }

  protected JreBundleWizard getJreBundleWizard() {
    // Unchecked cast: it throws ClassCastException if getWizard returns anything other than a
    // JreBundleWizard. The constructor only accepts a JreBundleWizard.
    return (JreBundleWizard) getWizard();
  }

}
