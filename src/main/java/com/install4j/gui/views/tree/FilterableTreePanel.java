/*
 * OK/cancel dialog for picking one config item from a project's tree, with a quick-filter field
 * above it. setupComponents wires the subclass's model into a QuickTreeFilterField, and the
 * field's filtered model backs the ConfigTree. setSelectedConfig rebuilds the tree for a project
 * and reapplies that project's saved expansion, which setVisible(false) records keyed by project
 * file. The OK button and double-click both depend on the subclass's isSelectable test.
 */
package com.install4j.gui.views.tree;

import com.ejt.framework.gui.CustomScrollPane;
import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.framework.gui.TreeStates;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.jidesoft.tree.FilterableTreeModel;
import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class FilterableTreePanel<M extends ConfigTreeModel<ProjectTemplateConfig>> extends OkCancelDialog implements ShowIdsOption {

    private M model;
    private ConfigTree tree;
    private CustomScrollPane scrollPane;
    private QuickTreeFilterField filterField;

    private ProjectTemplateConfig selectedConfig;
    /**
     * Expansion states keyed by project file; only reset clears them.
     */
    private Map<File, TreeStates.ExpansionState> savedStates = new HashMap<File, TreeStates.ExpansionState>();

    protected FilterableTreePanel(Window parent) {
        super(parent);
    }

    protected abstract M createModel();

    protected abstract boolean isSelectable(com.install4j.config.ConfigItem selectedObject);

    protected abstract boolean canShowTree();

    @Override
    public abstract boolean isShowIds();

    /**
     * Shows the dialog and returns the selected item, or null if the dialog was canceled.
     */
    public com.install4j.config.ConfigItem chooseObject() {
        setVisible(true);
        if (!isCanceled()) {
            return getSelectedObject();
        }
        return null;
    }

    protected ConfigTree createTree() {
        return new ConfigTree(createDisplayModel(), this);
    }

    /**
     * Reads filterField, so it works only after setupComponents has created the field.
     */
    protected FilterableTreeModel createDisplayModel() {
        return filterField.getDisplayTreeModel();
    }

    protected M getModel() {
        return model;
    }

    protected ConfigTree getTree() {
        return tree;
    }

    protected JScrollPane getScrollPane() {
        return scrollPane;
    }

    protected QuickTreeFilterField getFilterField() {
        return filterField;
    }

    /**
     * Rebuilding creates new node objects, so the saved state is restored through
     * ConfigPathResolver, which matches nodes by label or ID rather than by identity. The OK
     * button is then refreshed, since the selection may have changed.
     */
    protected void setSelectedConfig(com.install4j.config.ProjectTemplateConfig config) {
        selectedConfig = config;
        model.rebuild(config);
        try {
            // Any failure while refreshing the UI is swallowed, so the state restore and the
            // button update still run.
            tree.updateUI();
        } catch (Throwable ignored) {
        }
        if (config != null) {
            TreeStates.ExpansionState savedState = savedStates.get(config.getProjectFile());
            if (savedState != null) {
                savedState.restore(tree, new ConfigTree.ConfigPathResolver());
            }
        }
        updateButtonState();
    }

    /**
     * Forgets every saved expansion and empties the tree.
     */
    public void reset() {
        savedStates.clear();
        setSelectedConfig(null);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        // Order matters: the filter field wraps the model, and createTree reads the field's
        // display model, so the tree must come after both.
        model = createModel();
        filterField = new QuickTreeFilterField(model) {
            @Override
            public void applyFilter(String s) {
                super.applyFilter(s);
                // Non-blank text expands everything so that matches are visible; clearing the text
                // collapses the top level, except a branch that holds the selection.
                if (s.trim().length() > 0) {
                    FilterableTreePanel.this.expandAll();
                } else {
                    FilterableTreePanel.this.collapseAllExceptSelection();
                }
            }
        };
        filterField.setHideEmptyParentNode(true);
        filterField.setKeepAllChildren(true);

        tree = createTree();
        filterField.setTree(tree);

        scrollPane = new CustomScrollPane(tree);
    }

    /**
     * Walks the displayed, filtered model depth first and expands each path that is still
     * collapsed.
     */
    private void expandAll() {
        @SuppressWarnings({"unchecked"}) Enumeration<DefaultMutableTreeNode>
                enumeration = (Enumeration)((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = enumeration.nextElement();
            TreePath path = new TreePath(node.getPath());
            if (!tree.isExpanded(path)) {
                tree.expandPath(path);
            }
        }
    }

    /**
     * Only the root's direct children are collapsed; collapsing them hides everything deeper.
     */
    private void collapseAllExceptSelection() {
        TreePath selectedPath = tree.getSelectionPath();
        @SuppressWarnings({"unchecked"}) Enumeration<DefaultMutableTreeNode> enumeration
                = (Enumeration)((DefaultMutableTreeNode)tree.getModel().getRoot()).children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = enumeration.nextElement();
            TreePath path = new TreePath(node.getPath());
            if (!isUnderSelection(path, selectedPath)) {
                tree.collapsePath(path);
            }
        }

    }

    /**
     * True only when selectedPath lies strictly below path. Example: with root/A/B selected,
     * root/A stays open, but a selected top-level root/A still collapses.
     */
    private boolean isUnderSelection(TreePath path, TreePath selectedPath) {
        if (selectedPath == null) {
            return false;
        }
        if (path.equals(selectedPath)) {
            return false;
        }
        return path.isDescendant(selectedPath);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click confirms only when the selected item passes isSelectable.
                if (e.getClickCount() == 2) {
                    if (isSelectable(tree.getSelectedObject())) {
                        doOk();
                    }
                }
            }
        });
        tree.addTreeSelectionListener(event -> updateButtonState());
    }

    protected TreeStates.ExpansionState captureState() {
        return tree.createState();
    }

    protected com.install4j.config.ConfigItem getSelectedObject() {
        return tree.getSelectedObject();
    }

    private void updateButtonState() {
        getOkButton().setEnabled(isSelectable(tree.getSelectedObject()));
    }

    @Override
    public void setVisible(boolean b) {
        // Showing clears any previous filter; if canShowTree returns false, the dialog is not
        // shown at all.
        if (b) {
            filterField.setText("");
            if (!canShowTree()) {
                return;
            }
        } else {
            // remember the tree state per project so it can be restored later
            if (selectedConfig != null) {
                // The state is captured before the base class hides the dialog.
                savedStates.put(selectedConfig.getProjectFile(), captureState());
            }
        }
        super.setVisible(b);
    }

}
