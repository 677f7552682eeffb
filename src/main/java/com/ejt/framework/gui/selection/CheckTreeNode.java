package com.ejt.framework.gui.selection;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A node of a {@link CheckTree} with a check box. Its label is {@link #getValue()}, which is the
 * display text unless overridden.
 */
public abstract class CheckTreeNode extends DefaultMutableTreeNode {

    private final DefaultTreeModel model;
    private boolean selected;

    protected CheckTreeNode(DefaultTreeModel model, boolean selected) {
        this.model = model;
        this.selected = selected;
    }

    public DefaultTreeModel getModel() {
        return model;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Same as {@link #isSelected()}.
     */
    public boolean isChecked() {
        return selected;
    }

    /**
     * Checks or unchecks the node and notifies the model.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (model != null) {
                model.nodeChanged(this);
            }
        }
    }

    /**
     * Returns whether some ancestor of this node is checked.
     */
    public boolean isParentChecked() {
        for (TreeNode parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof CheckTreeNode && ((CheckTreeNode)parent).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the user may toggle the check box.
     */
    public boolean isCheckable() {
        return true;
    }

    /**
     * Returns whether the node stays collapsed when its tree is expanded.
     */
    public boolean isCollapsedByDefault() {
        return false;
    }

    /**
     * Returns whether the node is drawn enabled.
     */
    public boolean isEnabledNode() {
        return true;
    }

    /**
     * Returns the icon of the node, or null.
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Returns the icon of the expanded node; the node icon by default.
     */
    public Icon getOpenIcon() {
        return getIcon();
    }

    /**
     * Returns the icon of the collapsed node; the node icon by default.
     */
    public Icon getClosedIcon() {
        return getIcon();
    }

    protected abstract String getDisplayText();

    /**
     * Returns what the renderer shows as the label.
     */
    public Object getValue() {
        return getDisplayText();
    }

    @Override
    public String toString() {
        return getDisplayText();
    }
}
