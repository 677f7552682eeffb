/*
 * Lists the two build states shown in the status bar, idle and busy. Each has a label, which
 * toString also returns, and an icon loaded once when the enum is initialized.
 */
package com.install4j.gui;

import com.install4j.Install4JGui;

import javax.swing.ImageIcon;

public enum ProgressStatus {
    IDLE("Idle", "idle_16.png"),
    BUSY("Busy", "busy_16.png");

    private String label;
    private final ImageIcon icon;

    ProgressStatus(String label, String iconName) {
        this.label = label;
        this.icon = Install4JGui.loadIcon(iconName);
    }

    public String getLabel() {
        return label;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return label;
    }
}
