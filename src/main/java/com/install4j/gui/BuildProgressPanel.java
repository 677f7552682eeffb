/*
 * Status bar for a project frame. It places a build progress bar beside the message and adds an
 * elapsed-time label and an idle/busy status label. The constructor calls initialize and then
 * setStatus, so statusLabel must already have been created by createComponents. While a build
 * runs, callers drive the bar through setBarVisible, setProgress, setElapsedTime and setStatus.
 */
package com.install4j.gui;

import com.ejt.framework.gui.DynamicLabel;
import com.ejt.framework.statusbar.StatusBarBase;
import com.ejt.framework.statusbar.StatusBarConfig;
import com.install4j.config.CommonSettings;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class BuildProgressPanel extends StatusBarBase {
    private com.install4j.gui.ProjectFrame owner;
    private JProgressBar progressBar;
    private JLabel timeLabel;
    private JLabel statusLabel;

    public BuildProgressPanel(ProjectFrame owner) {
        this.owner = owner;
        initialize();
        setStatus(ProgressStatus.IDLE);
    }

    public void setBarVisible(boolean barVisible) {
        // Resets the value to zero before showing or hiding the bar, so a reopened bar never shows
        // a previous build's progress.
        setProgress(0f);
        progressBar.setVisible(barVisible);
    }

    public void setProgress(float progress) {
        // Maps a 0 to 1 fraction onto the bar's 0 to 1000 range, with the cast truncating, e.g.
        // 0.4567f becomes 456; the bar's model clamps out-of-range values.
        progressBar.setValue((int) (progress * 1000));
    }

    @Override
    protected StatusBarConfig getConfig() {
        return CommonSettings.getInstance().getStatusBarConfig();
    }

    public void setElapsedTime(int elapsed) {
        // -1 means no time: the label shows a single space instead.
        if (elapsed == -1) {
            timeLabel.setText(" ");
            return;
        }
        StringBuilder result = new StringBuilder();
        // The value is taken as seconds and split into zero-padded minutes and seconds, e.g. 125
        // gives "02:05". Minutes are not capped, so 6000 gives "100:00".
        int minutes = elapsed / 60;
        int seconds = elapsed - minutes * 60;
        if (minutes < 10)
            result.append('0');
        result.append(minutes);
        result.append(':');
        if (seconds < 10)
            result.append('0');
        result.append(seconds);
        timeLabel.setText(result.toString());
    }

    public com.install4j.gui.ProjectFrame getOwner() {
        return owner;
    }

    public void setStatus(ProgressStatus status) {
        statusLabel.setIcon(status.getIcon());
        statusLabel.setText(status.getLabel());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The 0 to 1000 range matches the scaling in setProgress, and the bar stays hidden until
        // setBarVisible(true).
        progressBar = new JProgressBar(0, 1000);
        progressBar.setVisible(false);
        progressBar.setBorderPainted(false);
        progressBar.setBorder(null);
        Dimension preferredSize = progressBar.getPreferredSize();
        // The bar's height is matched to a one-line label so it does not make the status bar
        // taller.
        preferredSize.height = new JLabel(" ").getPreferredSize().height;
        progressBar.setPreferredSize(preferredSize);
        timeLabel = createLabel("MM:MM:MM", false);
        statusLabel = createPaddedLabel(getPrototypeText(ProgressStatus.class), true, 5);
    }

    @Override
    protected void addComponents() {
        super.addComponents();
        addLabel(timeLabel);
        addLabel(statusLabel);
    }

    @Override
    protected JComponent createMessageComponent(DynamicLabel dynamicLabel) {
        // The message label takes its natural width and the progress bar grows into the remaining
        // space.
        JPanel progressPanel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        progressPanel.add(dynamicLabel);
        progressPanel.add(progressBar, "growx");
        return progressPanel;
    }

}
