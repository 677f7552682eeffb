package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Window;

/**
 * Selection dialog whose tree holds {@link SelectionItem}s in folders and categories.
 * {@link #createTreeModel()} supplies the tree; {@link #showDialog()} returns the picked value.
 */
public abstract class SelectionDialog<T> extends TreeSelectionDialog<T> {

    private JideSplitPane detailSplitPane;

    protected SelectionDialog(Window owner) {
        super(owner);
    }

    /**
     * Creates the components and lays out the dialog.
     */
    protected void init() {
        initDialog();
    }

    /**
     * Shows the dialog and returns the value of the picked item, or null if it was cancelled.
     */
    public T showDialog() {
        return showAndGetSelection();
    }

    protected abstract SelectionTreeModel createTreeModel();

    @Override
    protected BasicTreeModel createTreeBuilder() {
        return createTreeModel();
    }

    /**
     * Returns the name of the kind of item that is picked.
     */
    protected String getItemTypeName() {
        return "item";
    }

    /**
     * Returns the name of the kind of bean the items stand for; the item type name by default.
     */
    protected String getBeanType() {
        return getItemTypeName();
    }

    @Override
    protected String getNodeTypeName() {
        return getBeanType();
    }

    /**
     * Returns the help topic of the dialog, or null.
     */
    protected String getDialogId() {
        return null;
    }

    /**
     * Returns the help topic of the dialog; the dialog id by default.
     */
    protected String getRegistryKey() {
        return getDialogId();
    }

    @Override
    protected String getHelpTopic() {
        return getRegistryKey();
    }

    /**
     * Returns the vertical split pane that subclasses fill with detail views such as the
     * description.
     */
    protected JideSplitPane getDetailSplitPane() {
        if (detailSplitPane == null) {
            detailSplitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        }
        return detailSplitPane;
    }

    @Override
    protected void selectionChanged(ValueNode<T> node) {
        super.selectionChanged(node);
        selectionChanged(node instanceof SelectionItem ? (SelectionItem<T>)node : (SelectionItem<T>)null);
        nodeSelected(node instanceof ItemNode ? (ItemNode<T>)node : null);
    }

    /**
     * Called when the selected item changes; item is null when no item is selected.
     */
    protected void selectionChanged(SelectionItem<T> item) {
    }

    /**
     * Called when the selected item changes, for items that create their value; node is null
     * otherwise.
     */
    protected void nodeSelected(ItemNode<T> node) {
    }

    /**
     * Renderer for trees of items.
     */
    public class TreeRenderer extends NodeRenderer {

        public TreeRenderer() {
        }
    }

    /**
     * Renderer for trees of items that sets its own fonts.
     */
    public class ItemRenderer extends TreeRenderer {

        public ItemRenderer() {
        }
    }
}
