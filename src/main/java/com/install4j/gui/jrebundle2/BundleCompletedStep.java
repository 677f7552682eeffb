/*
 * Shows the final wizard page, which reports where the finished bundle archive was written and
 * leaves Finish as the only visible button. The path field is built in createContentPanel and
 * filled in enterPage from the wizard's bundle file, so the content panel must exist before the
 * page is entered. The text is refreshed on every entry rather than set once.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.TextLabelPanel;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.Font;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BundleCompletedStep extends JreBundlePage {
    private static final String className = BundleCompletedStep.class.getName();
    private TextLabelPanel bundlePathField;

    public BundleCompletedStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    public void enterPage() {
        // The path is written before the base enterPage runs, so it is already in place when that
        // call proceeds.
        bundlePathField.getTextComponent().setText(getJreBundleWizard().getBundleFile());
        super.enterPage();
    }

    @Override
    protected String getPageTitle() {
        return "JRE bundle has been created";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Finish is the only way out of this page: Cancel, Next and Back are all hidden.
        finishButton.setVisible(true);
        cancelButton.setVisible(false);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        jPanel.add(new DescriptionTextArea("The JRE bundle has been created and the .tar.gz file has been saved to\n"), "growx");
        bundlePathField = new TextLabelPanel(false);
        // The bold font is derived from the panel's own font, so only the weight changes and the
        // size stays the same.
        bundlePathField.getTextComponent().setFont(bundlePathField.getFont().deriveFont(Font.BOLD));
        jPanel.add(bundlePathField, "growx");
        jPanel.add(new DescriptionTextArea("\n\nYou can now select this JRE in the \"Bundled JRE\" step in the media file wizard.\n"), "growx");
        return jPanel;
    }
}
