// Stands in for the Expandable interface of JIDE's commercial grid (com.jidesoft.grid), which
// jide-oss does not contain.
package com.jidesoft.grid;

import java.util.List;

/**
 * A node that holds child rows and can be expanded to show them.
 */
public interface Expandable {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /**
     * Returns whether the node may be expanded at all.
     */
    boolean isExpandable();

    void setExpandable(boolean expandable);

    List<?> getChildren();

    /**
     * Replaces all children.
     */
    void setChildren(List<?> children);

    /**
     * Appends a child and returns it.
     */
    Object addChild(Object child);

    /**
     * Inserts a child at the index and returns it.
     */
    Object addChild(int index, Object child);

    /**
     * Removes a child and returns it.
     */
    Object removeChild(Object child);

    void removeAllChildren();

    /**
     * Returns the index of the child, or -1.
     */
    int getChildIndex(Object child);

    Object getChildAt(int index);

    int getChildrenCount();

    boolean hasChildren();

    /**
     * Returns the node that holds this one, or null for a root.
     */
    Expandable getParent();
}
