// Stands in for QuickTreeFilterField of JIDE's commercial tree (com.jidesoft.tree), which
// jide-oss does not contain.
package com.jidesoft.tree;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A text field that filters a tree model as the user types. The tree shows
 * {@link #getDisplayTreeModel()}.
 */
public class QuickTreeFilterField extends JTextField {
    private final FilterableTreeModel displayTreeModel;
    private JTree tree;

    public QuickTreeFilterField(TreeModel treeModel) {
        displayTreeModel = new FilterableTreeModel(treeModel);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter(getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter(getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter(getText());
            }
        });
    }

    /**
     * Returns the filtered model to show in the tree.
     */
    public FilterableTreeModel getDisplayTreeModel() {
        return displayTreeModel;
    }

    /**
     * Filters the tree by the text; called on every change of the field's text.
     */
    public void applyFilter(String text) {
        displayTreeModel.setFilterText(text);
        if (tree != null && tree.getSelectionPath() != null) {
            TreePath selection = tree.getSelectionPath();
            tree.scrollPathToVisible(selection);
        }
    }

    /**
     * Sets the tree that shows the display model, whose selection is kept in view while filtering.
     */
    public void setTree(JTree tree) {
        this.tree = tree;
    }

    public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
        displayTreeModel.setHideEmptyParentNode(hideEmptyParentNode);
    }

    public void setKeepAllChildren(boolean keepAllChildren) {
        displayTreeModel.setKeepAllChildren(keepAllChildren);
    }
}
