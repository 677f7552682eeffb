package com.install4j.gui;

import java.awt.Color;

/**
 * Colors that the IDE uses beyond those of the look and feel.
 */
public class GuiColors {

    /**
     * Background of the build output log.
     */
    public static final Color LOG_BACKGROUND = new Color(250, 250, 247);

    private GuiColors() {
    }
}
