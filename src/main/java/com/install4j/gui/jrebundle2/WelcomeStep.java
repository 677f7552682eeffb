/*
 * Shows the opening page of the bundle wizard. It gives a fixed text about what custom bundles are
 * for and states that only the current platform can be targeted. Its only change to the base
 * page's buttons is hiding Back.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WelcomeStep extends JreBundlePage {
    private static final String className = WelcomeStep.class.getName();

    public WelcomeStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getPageTitle() {
        return "Welcome";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Back is hidden here, while Next and Cancel keep whatever the base createComponents set.
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        jPanel.add(new DescriptionTextArea("With this wizard, you can create JRE bundles that can be used by install4j.\n\nCustom JRE bundles are useful if you want to bundle a JRE version that is not provided by Acme Software or if you have to make non-standard modifications to your JRE. To download a pre-made JRE bundle, please use the JRE download wizard instead.\n\nPlease note that the JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\n"), "growx");
        return jPanel;
    }
}
