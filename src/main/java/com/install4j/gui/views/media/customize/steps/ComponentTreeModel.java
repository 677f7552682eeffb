/*
 * Check-tree model that holds the installation components as ComponentTreeNodes, each with a
 * checked state. rebuild replaces all nodes from a component list, checking those whose id is in
 * the given list, and recurses into ComponentContainer children. It then notifies listeners of the
 * structural change and expands the tree. getSelectedIds walks the same structure and returns the
 * checked IDs, parents before their children.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.selection.CheckTreeModel;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.components.ComponentContainer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ComponentTreeModel extends CheckTreeModel {
    public ComponentTreeModel(ModificationListener listener) {
        super(new DefaultMutableTreeNode(), listener);
    }

    public void rebuild(java.util.List<ComponentConfig> components, java.util.List<String> selectedIds) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.root;
        root.removeAllChildren();
        addNodes(root, components, selectedIds);

        // Must come before expandAll, because the view needs the new structure before its paths
        // can be expanded.
        nodeStructureChanged(root);

        // Uses getTree, so bindTree must have been called before the first rebuild.
        expandAll();
    }

    private void expandAll() {
        for (Enumeration enum1 = ((DefaultMutableTreeNode) root).depthFirstEnumeration(); enum1.hasMoreElements(); ) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enum1.nextElement();
            // The root is a plain DefaultMutableTreeNode and is always expanded; component nodes
            // stay closed when they are collapsed by default.
            if (!(node instanceof ComponentTreeNode) || !((ComponentTreeNode) node).isCollapsedByDefault()) {
                getTree().expandPath(new TreePath(node.getPath()));
            }
        }
    }

    private void addNodes(DefaultMutableTreeNode parent, java.util.List<ComponentConfig> components, List<String> selectedIds) {
        for (ComponentConfig component : components) {
            // Membership in selectedIds alone sets the initial check, so duplicate IDs in that
            // list change nothing.
            ComponentTreeNode node = new ComponentTreeNode(this, component, selectedIds.contains(component.getId()));
            parent.add(node);

            if (component instanceof ComponentContainer) {
                addNodes(node, ((ComponentContainer) component).getChildren(), selectedIds);
            }
        }
    }

    public java.util.List<String> getSelectedIds() {
        ArrayList<String> selectedIds = new ArrayList<String>();
        collectSelectedIds(selectedIds, (DefaultMutableTreeNode) root);
        return selectedIds;
    }

    private void collectSelectedIds(ArrayList<String> selectedIds, DefaultMutableTreeNode parent) {
        for (Enumeration enum1 = parent.children(); enum1.hasMoreElements(); ) {
            // The cast holds because addNodes puts only ComponentTreeNodes below the root.
            ComponentTreeNode componentTreeNode = (ComponentTreeNode) enum1.nextElement();
            ComponentConfig componentConfig = componentTreeNode.getComponent();
            if (componentTreeNode.isSelected()) {
                selectedIds.add(componentConfig.getId());
            }

            if (componentConfig instanceof ComponentContainer) {
                collectSelectedIds(selectedIds, componentTreeNode);
            }
        }
    }
}
