/*
 * Shows progress while a bundle is written and also acts as the build log that receives progress
 * reports. The labels and bar are made in createComponents and placed by createContentPanel, so
 * createComponents must run first. The bar starts indeterminate with a preparing message. The
 * first updateProgress switches it to a percentage with a writing message, and showPreparingState
 * puts it back for another run. Unlike updateProgress, setDetailText and setStatusText do not move
 * their work to the event thread themselves.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.exe4j.BuildLog;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class BundleCreationStep extends JreBundlePage implements BuildLog {
    private static final String className = BundleCreationStep.class.getName();

    private JLabel detailLabel;
    private JLabel statusLabel;
    private JProgressBar progressBar;

    public BundleCreationStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    public void setDetailText(String text) {
        detailLabel.setText(text);
    }

    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    @Override
    public void logMessage(String s, boolean b) {
    }

    @Override
    public void updateProgress(String s, float v) {
        // The archiver thread reports progress, so the bar is updated on the event thread.
        SwingUtilities.invokeLater(() -> {
            // Only the first report after a preparing state flips the bar and the status text;
            // later reports just set the value.
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
                statusLabel.setText("Writing bundle ...");
            }
            // The fraction is scaled to the bar's 0 to 100 range and truncated, so 0.5 gives 50
            // and 0.999 gives 99.
            progressBar.setValue((int)(v * 100));
        });
    }

    @Override
    public void logWarning(String s) {
    }

    @Override
    public void logError(String s) {
    }

    @Override
    public void finished() {

    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));
        jPanel.add(new DescriptionTextArea("Please wait while the JRE bundle is being created.\n\n"), "growx");
        jPanel.add(statusLabel, "growx");
        jPanel.add(detailLabel, "growx");
        jPanel.add(progressBar, "growx");
        return jPanel;
    }

    @Override
    protected String getPageTitle() {
        return "Creating JRE bundle";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // A single space keeps the empty detail label at text height, so the layout does not jump
        // when detail text arrives.
        detailLabel = new JLabel(" ");
        statusLabel = new JLabel("Preparing bundle ...");
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setIndeterminate(true);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    public void showPreparingState() {
        progressBar.setIndeterminate(true);
        statusLabel.setText("Preparing bundle ...");
    }
}
