/*
 * Lists the launchers of the current project, then those of each enabled merged project that
 * merges launchers, after a fixed "[Select one]" placeholder. loadEntries rebuilds the whole list
 * and, through addEntries, selects the entry whose key matches the given name. Because of that
 * rebuild, typeFilter and includeMerged only take effect on the next load. Merged entries carry
 * their source project, which gives them their own keys and labels.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.StyledLabelUtil;
import com.ejt.framework.gui.TypedComboBox;
import com.exe4j.config.LauncherType;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.ProjectFrame;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.IOException;

import javax.swing.JList;
import javax.swing.JOptionPane;

public class ConfigEntryComboBox extends TypedComboBox<Object> {

    private String name = "";
    private LauncherType typeFilter = null;
    private boolean includeMerged = true;
    private ProjectFrame owner;

    public ConfigEntryComboBox(ProjectFrame owner) {
        this.owner = owner;
        // The items' toString text is style markup, so the renderer parses it instead of showing
        // it literally; the placeholder string keeps the default rendering.
        setRenderer(new StyledListCellRenderer() {
            @Override
            protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
                if (value instanceof EntryItem) {
                    StyledLabelBuilder.setStyledText(this, value.toString());
                }
            }
        });
    }

    /**
     * Index 0 holds the placeholder added by loadEntries, so it yields null instead of being cast
     * to EntryItem.
     */
    public EntryItem getSelectedEntry() {
        if (getSelectedIndex() == 0) {
            return null;
        }
        return (EntryItem) getSelectedItem();
    }

    public boolean isIncludeMerged() {
        return includeMerged;
    }

    public void setIncludeMerged(boolean includeMerged) {
        this.includeMerged = includeMerged;
    }

    public String getSelectionKey() {
        return name;
    }

    public void loadEntries(String name) {
        this.name = name;
        removeAllItems();
        addItem("[Select one]");
        ProjectTemplateConfig projectTemplateConfig = owner.currentConfig();
        // Local launchers come first and get no merge source, so their keys are plain launcher
        // IDs.
        addEntries(name, projectTemplateConfig, null);
        for (ProjectConfig mergeSource : projectTemplateConfig.getApplicationConfig().getMergedProjects().getItems()) {
            if (mergeSource.isEnabled() && mergeSource.isMergeLaunchers()) {
                try {
                    ProjectTemplateConfig mergeConfig = projectTemplateConfig.openProject(mergeSource);
                    addEntries(name, mergeConfig, mergeSource);
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Could not open merged project " + mergeSource.getDisplayName(false) + ": " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    public void addEntries(String name, ProjectTemplateConfig projectTemplateConfig, ProjectConfig projectConfig) {
        EntryItem selectedItem = null;
        for (LauncherConfig config : projectTemplateConfig.getPropertyConfig().getLaunchers()) {
            // Because && binds tighter than ||, an entry is skipped if it is a non-external
            // service launcher, if it is external while includeMerged is false, or if a type
            // filter is set and its type differs.
            if (!config.isExternal() && config.getExeConfig().getLauncherInfo().getLauncherType() == LauncherType.SERVICE
                    || !includeMerged && config.isExternal() || typeFilter != null && config.getExeConfig().getLauncherInfo().getLauncherType() != typeFilter) {
                continue;
            }

            EntryItem item = new EntryItem(config, projectConfig);
            addItem(item);
            if (name.equals(item.getKey())) {
                selectedItem = item;
            }
        }
        if (selectedItem != null) {
            setSelectedItem(selectedItem);
        }
    }

    public void setTypeFilter(LauncherType typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class EntryItem {
        private final LauncherConfig entry;
        private final ProjectConfig mergeSource;

        public EntryItem(LauncherConfig entry, ProjectConfig mergeWith) {
            this.entry = entry;
            this.mergeSource = mergeWith;
        }

        public LauncherConfig getEntry() {
            return entry;
        }

        public ProjectConfig getMergeSource() {
            return mergeSource;
        }

        /**
         * Prefixes the merge source ID for merged entries, e.g. source "p" and launcher "7" give
         * "p:7", so equal launcher IDs from different projects stay distinct.
         */
        public String getKey() {
            if (mergeSource == null) {
                return entry.getId();
            } else {
                return mergeSource.getId() + ":" + entry.getId();
            }
        }

        @Override
        public String toString() {
            // The launcher text is escaped so it cannot be read as markup, and merged entries
            // append a gray "[merged from ...]" section in the styled-label syntax.
            return StyledLabelUtil.escape(entry.toString()) + (mergeSource != null ? " {[merged from " + mergeSource.getDisplayName(false) + "]:f:(128,128,128)}" : "");
        }
    }
}
