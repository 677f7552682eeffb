package com.ejt.framework.gui;

import javax.swing.JPanel;

/**
 * Panels inside a titled frame, see {@link SectionPanels#createTitledPanel(String)}.
 */
public class TitledPanels {

    private TitledPanels() {
    }

    /**
     * Creates a titled panel that lists its children one below the other.
     */
    public static JPanel createTitledPanel(String title) {
        return SectionPanels.createTitledPanel(title);
    }
}
