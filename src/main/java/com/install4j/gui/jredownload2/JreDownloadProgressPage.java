/*
 * Wizard page that reports progress while the selected JREs are downloaded. The wizard drives it
 * through the public setters: setStatusText and setFileName fill the two labels,
 * setCurrentProgress moves the per-file bar and setTotalProgress the overall bar, both on a 0 to
 * 100 scale. All components are assigned only in initComponents, so each setter would throw
 * NullPointerException if called before that has run. Next and Back are hidden, which leaves
 * Cancel as the way to stop the process.
 */
package com.install4j.gui.jredownload2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.gui.jredownload.JreDownloadStep;
import com.install4j.gui.jredownload.JreDownloadWizard;

import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class JreDownloadProgressPage extends JreDownloadStep {

    /**
     * Public name set on the per-file progress bar, so other code can find that bar through
     * Component.getName().
     */
    public static final String PROGRESS_NAME = "progress";

    private static final String pageId = JreDownloadProgressPage.class.getName();
    private static final String INFO_TEXT = "The selected JREs are now being downloaded. You can cancel this process " +
            "at any time with the Cancel button. Only the currently downloaded JRE will then be discarded.\n\n";
    private DescriptionTextArea infoArea;
    private JLabel statusLabel;
    private JLabel fileNameLabel;
    private JProgressBar currentProgressBar;
    private JProgressBar totalProgressBar;

    public JreDownloadProgressPage(JreDownloadWizard wizard) {
        super(wizard, pageId);
        initialize();
    }

    /**
     * A negative value switches the bar to indeterminate mode, and any value of 0 or more switches
     * that mode off and sets the value. For example, -1 gives an animated bar with no percentage,
     * and a later 40 shows 40%. The bar's model clamps values above 100 to the maximum.
     */
    public void setCurrentProgress(int percent) {
        if (percent < 0) {
            currentProgressBar.setIndeterminate(true);
        } else {
            if (currentProgressBar.isIndeterminate()) {
                currentProgressBar.setIndeterminate(false);
            }
            currentProgressBar.setValue(percent);
        }
    }

    /**
     * The overall bar never goes indeterminate, and a negative value here is clamped to 0 by the
     * bar's model.
     */
    public void setTotalProgress(int percent) {
        totalProgressBar.setValue(percent);
    }

    public void setStatusText(String statusText) {
        statusLabel.setText(statusText);
    }

    public void setFileName(String fileName) {
        fileNameLabel.setText(fileName);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(infoArea);
        panel.add(statusLabel);
        panel.add(fileNameLabel);
        panel.add(currentProgressBar);
        panel.add(new JLabel("Total progress:"));
        panel.add(totalProgressBar);
        return panel;
    }

    @Override
    protected String getTitle() {
        return "Downloading JREs";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        infoArea = new DescriptionTextArea();
        infoArea.setText(INFO_TEXT);
        // A single space instead of empty text keeps the label one line tall before the first
        // status arrives, so the layout does not jump when text appears.
        statusLabel = new JLabel(" ");
        fileNameLabel = new JLabel(" ");
        fileNameLabel.setFont(fileNameLabel.getFont().deriveFont(Font.BOLD));
        // The arguments are orientation (0 is horizontal), minimum 0 and maximum 100, which match
        // the percent values the setters receive.
        currentProgressBar = new JProgressBar(0, 0, 100);
        currentProgressBar.setName(PROGRESS_NAME);
        totalProgressBar = new JProgressBar(0, 0, 100);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // On resize the wrapped description is invalidated and the page revalidated, so the text
        // area recomputes its preferred height for the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                infoArea.invalidate();
                JreDownloadProgressPage.this.validate();
            }
        });

    }
}
