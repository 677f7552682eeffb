package com.ejt.framework.gui;

import java.awt.Component;

/**
 * A scroll pane for trees, see {@link ComponentScrollPane}.
 */
public class CustomScrollPane extends ComponentScrollPane {

    public CustomScrollPane(Component view) {
        super(view);
    }
}
