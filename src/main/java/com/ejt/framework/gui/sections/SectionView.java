package com.ejt.framework.gui.sections;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A section of a {@link SectionPanel}: an entry of the sidebar and the view shown when the entry
 * is selected.
 */
public interface SectionView {

    String getTitle();

    /**
     * Returns the icon of the sidebar entry, large or small. May return null.
     */
    Icon getIcon(boolean largeIcon);

    JComponent getViewComponent();

    /**
     * Called each time the section becomes the selected one.
     */
    void onShow();
}
