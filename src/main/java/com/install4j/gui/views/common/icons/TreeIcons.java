package com.install4j.gui.views.common.icons;

import com.install4j.Install4JGui;

import javax.swing.Icon;

/**
 * Icons of tree nodes that stand for project elements.
 */
public class TreeIcons {

    /**
     * Icon of a downloadable installation component.
     */
    public static final Icon componentIcon = Install4JGui.loadIcon("component_download_16.png");

    private TreeIcons() {
    }
}
