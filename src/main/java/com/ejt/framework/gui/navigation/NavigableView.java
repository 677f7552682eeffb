package com.ejt.framework.gui.navigation;

import com.ejt.framework.gui.sections.SectionView;

import java.util.Collection;

/**
 * A view of the navigation hierarchy. Container views hold child views; a leaf view returns null
 * from {@link #getChildren()}.
 */
public interface NavigableView extends SectionView {

    /**
     * Returns the child views in navigation order, or null for a leaf view.
     */
    Collection<? extends NavigableView> getChildren();

    /**
     * Returns whether this view holds child views.
     */
    boolean isContainer();

    /**
     * Returns whether this view only groups its children and has no content of its own.
     */
    boolean isGroup();

    /**
     * Returns whether the input of this view is valid, so the user may leave it.
     */
    boolean isInputValid();

    /**
     * Updates the view from the model.
     */
    void refreshView();

    /**
     * Releases what the view holds when it is no longer shown.
     */
    void dispose();
}
