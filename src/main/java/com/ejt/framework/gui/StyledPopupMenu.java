package com.ejt.framework.gui;

import javax.swing.BorderFactory;

/**
 * A context menu framed by a thin line, see {@link ActionPopupMenu}.
 */
public class StyledPopupMenu extends ActionPopupMenu {

    public StyledPopupMenu() {
        setBorder(BorderFactory.createLineBorder(SectionPanels.getShadowColor()));
    }
}
