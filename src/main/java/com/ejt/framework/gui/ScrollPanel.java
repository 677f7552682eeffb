package com.ejt.framework.gui;

import java.awt.Component;

/**
 * A scroll pane for panels of check boxes and trees, see {@link ComponentScrollPane}.
 */
public class ScrollPanel extends ComponentScrollPane {

    public ScrollPanel(Component view) {
        super(view);
    }
}
