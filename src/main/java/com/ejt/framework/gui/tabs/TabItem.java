package com.ejt.framework.gui.tabs;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tab of a {@link TabSelector}: a title, an icon and the component shown when it is selected.
 */
public interface TabItem {

    String getTitle();

    Icon getIcon(boolean selected);

    JComponent getComponent();

    /**
     * Returns nested tabs, or null if there are none.
     */
    Collection<? extends TabItem> getChildren();

    boolean canClose();

    boolean isModified();

    /**
     * Called before the component of this tab is shown.
     */
    void beforeShow();

    /**
     * Called after the component of this tab was shown.
     */
    void tabShown();

    /**
     * Called after another tab replaced this one.
     */
    void afterHide();
}
