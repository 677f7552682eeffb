/*
 * Wizard page shown while the list of available JREs is fetched from the download server. It shows
 * a fixed explanation, a status label and an indeterminate progress bar, with Next and Back
 * hidden. No method in this class changes the label or the bar after setup, so any later update
 * has to come from outside the class.
 */
package com.install4j.gui.jredownload2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.gui.jredownload.JreDownloadStep;
import com.install4j.gui.jredownload.JreDownloadWizard;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class JreListDownloadPage extends JreDownloadStep {

    private static final String pageId = JreListDownloadPage.class.getName();
    private static final String INFO_TEXT = "The download server is now contacted and the list of available JREs is transferred.\n\n";
    private DescriptionTextArea infoArea;
    private JLabel statusLabel;
    private JProgressBar progressBar;

    public JreListDownloadPage(JreDownloadWizard wizard) {
        super(wizard, pageId);
        initialize();
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(infoArea);
        panel.add(statusLabel);
        panel.add(progressBar);
        return panel;
    }

    @Override
    protected String getTitle() {
        return "Downloading list of available JREs";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        infoArea = new DescriptionTextArea();
        infoArea.setText(INFO_TEXT);
        statusLabel = new JLabel("Downloading list ...");
        progressBar = new JProgressBar(0, 0, 100);
        // Indeterminate because this page has no percentage to show; the 0 to 100 range set just
        // above is never used.
        progressBar.setIndeterminate(true);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }


    @Override
    protected void addListeners() {
        super.addListeners();
        // Invalidating the text area on resize and then revalidating the page lets the wrapped
        // description reflow to the new width instead of keeping its old height.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                infoArea.invalidate();
                JreListDownloadPage.this.validate();
            }
        });

    }
}
