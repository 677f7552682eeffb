package com.ejt.framework.gui.chooser;

import com.ejt.framework.gui.selection.TreeSelectionDialog;
import com.ejt.framework.gui.selection.ValueNode;
import com.ejt.framework.gui.tree.BasicTreeModel;

import java.awt.Window;

/**
 * Dialog in which the user picks one leaf of a {@link ChooserTreeModel}. Call
 * {@link #setupDialog()} from the constructor and {@link #showDialog()} to pick.
 */
public abstract class ChooserDialog<T> extends TreeSelectionDialog<T> {

    protected ChooserDialog(Window owner) {
        super(owner);
    }

    /**
     * Creates the components and lays out the dialog.
     */
    protected void setupDialog() {
        initDialog();
    }

    /**
     * Shows the dialog and returns the value of the picked leaf, or null if it was cancelled.
     */
    public T showDialog() {
        return showAndGetSelection();
    }

    protected abstract ChooserTreeModel createTreeModel();

    /**
     * Returns the name of the kind of item that is picked.
     */
    protected String getItemName() {
        return "item";
    }

    /**
     * Returns the help topic of the dialog, or null.
     */
    protected String getHelpId() {
        return null;
    }

    /**
     * Returns whether a leaf with this label can be picked.
     */
    protected boolean isAccepted(String label) {
        return true;
    }

    /**
     * Returns whether folders can be picked. Folders have no value, so a dialog that allows them
     * has its own value nodes for them.
     */
    protected boolean isFolderSelectable() {
        return false;
    }

    protected NodeRenderer createNodeRenderer() {
        return new NodeRenderer();
    }

    @Override
    protected BasicTreeModel createTreeBuilder() {
        return createTreeModel();
    }

    @Override
    protected String getNodeTypeName() {
        return getItemName();
    }

    @Override
    protected String getHelpTopic() {
        return getHelpId();
    }

    @Override
    protected TreeSelectionDialog<T>.NodeRenderer createRenderer() {
        return createNodeRenderer();
    }

    @Override
    protected void selectionChanged(ValueNode<T> node) {
        super.selectionChanged(node != null && isAccepted(String.valueOf(node)) ? node : null);
    }

    /**
     * Renderer for the chooser tree.
     */
    public class NodeRenderer extends TreeSelectionDialog<T>.NodeRenderer {

        public NodeRenderer() {
        }
    }
}
