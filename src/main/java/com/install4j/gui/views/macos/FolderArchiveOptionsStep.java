/*
 * Archive-options wizard step for macOS folder archives that adds the DMG/TGZ format choice to
 * what the inherited archive options already show. Each of load, save and summary first runs the
 * parent's version and then hands the current media type, cast to MacArchiveConfig, to
 * ArchiveFormatPanel, so the format is edited, stored and reported after the inherited options.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.MacArchiveConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.common.ArchiveOptionsStep;

import java.util.List;

import javax.swing.JPanel;

public class FolderArchiveOptionsStep extends ArchiveOptionsStep {
    private ArchiveFormatPanel archiveFormat;

    public FolderArchiveOptionsStep(ComponentView view) {
        super(view);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        archiveFormat = new ArchiveFormatPanel();
    }

    @Override
    protected void addPanels(JPanel panel) {
        super.addPanels(panel);
        // Added after the parent's panels so the format section appears last.
        panel.add(archiveFormat, "growx");
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        archiveFormat.loadFromConfig(getArchiveConfig());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        archiveFormat.saveToConfig(getArchiveConfig());
    }

    private MacArchiveConfig getArchiveConfig() {
        // Throws ClassCastException if the wizard's media type is not a MacArchiveConfig.
        return (MacArchiveConfig) getContext().getMediaType();
    }

    @Override
    protected String getLayoutRows() {
        // Row constraint passed to the parent's layout; one unconstrained row spec is given here.
        return "[]";
    }

    @Override
    protected void addSummaryRows(List<String[]> rows, MediaType config) {
        super.addSummaryRows(rows, config);

        ArchiveFormatPanel.addSummaryRows(rows, getArchiveConfig());
    }
}
