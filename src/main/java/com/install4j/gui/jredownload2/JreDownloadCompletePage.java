/*
 * Final wizard page shown once the downloads have finished. It hides Cancel, Next and Back, so
 * Finish is the only visible navigation button. Its content is a fixed message that sends the user
 * to the bundled-JRE step of the media file wizard.
 */
package com.install4j.gui.jredownload2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.gui.jredownload.JreDownloadStep;
import com.install4j.gui.jredownload.JreDownloadWizard;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JreDownloadCompletePage extends JreDownloadStep {

    private static final String pageId = JreDownloadCompletePage.class.getName();

    public JreDownloadCompletePage(JreDownloadWizard wizard) {
        super(wizard, pageId);
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Download complete";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Runs after super.initComponents() so that these visibility settings apply on top of the
        // base step's own setup.
        finishButton.setVisible(true);
        cancelButton.setVisible(false);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        panel.add(new DescriptionTextArea("All selected JREs have been downloaded.\n\nYou can now select these JREs in the \"Bundled JRE\" " +
                "step in the media file wizard.\n"), "growx");
        return panel;
    }
}
