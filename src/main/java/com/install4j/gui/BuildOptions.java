/*
 * Holds the owning ProjectFrame and an enabled flag. The flag starts from the shared
 * CommonSettings print-IDs-for-export setting and can then be changed per instance without
 * touching that setting.
 */
package com.install4j.gui;

import com.install4j.config.CommonSettings;

public class BuildOptions {
    private boolean enabled;
    private ProjectFrame owner;

    public BuildOptions(ProjectFrame projectFrame) {
        owner = projectFrame;
        enabled = CommonSettings.getInstance().isPrintIdsForExport();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ProjectFrame getOwner() {
        return owner;
    }
}
