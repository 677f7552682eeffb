/*
 * Folder options step for macOS folder media that adds a code-signing section to the inherited
 * folder options. Load and save first run the parent's version and then pass the current media
 * type, cast to FolderConfig, to CodeSigningPanel; summary rows get the sign-launchers row after
 * the parent's rows.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.FolderConfig;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.common.FolderOptionsBase;

import java.util.List;

import javax.swing.JPanel;

public class MacFolderOptionsStep extends FolderOptionsBase {
    private CodeSigningPanel codeSigningPanel;

    public MacFolderOptionsStep(ComponentView view) {
        super(view);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        codeSigningPanel.loadFromConfig((FolderConfig) getContext().getMediaType());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        codeSigningPanel.saveToConfig((FolderConfig) getContext().getMediaType());
    }

    @Override
    protected void addPanels(JPanel panel) {
        // The parent's addPanels is not called here, so the code-signing section is the only panel
        // this step adds.
        panel.add(codeSigningPanel, "growx");
    }

    @Override
    protected String getLayoutRows() {
        // One row spec for the parent's layout, matching the single panel added above.
        return "[]";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Created after the parent's components so loadSettings and addPanels find it already
        // built.
        codeSigningPanel = new CodeSigningPanel();
    }

    @Override
    protected void addSummaryRows(List<String[]> rows, MediaType config) {
        super.addSummaryRows(rows, config);

        // The config given to this method is cast, not the wizard context, so it throws
        // ClassCastException if it is not a FolderConfig.
        CodeSigningPanel.addSummaryRows(rows, (FolderConfig) config);
    }
}
