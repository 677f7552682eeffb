package com.ejt.framework.gui;

import java.awt.Component;

/**
 * A scroll pane for lists, see {@link ComponentScrollPane}.
 */
public class ListScrollPane extends ComponentScrollPane {

    public ListScrollPane(Component view) {
        super(view);
    }
}
