/*
 * Turns the usages of one variable into tree nodes: each usage becomes a child of the root, with
 * its path hung below it as a single chain, one level per element. Paths are stored innermost
 * first, so the owning config sits right under the usage node and the application root is the
 * deepest leaf.
 */
package com.install4j.gui.views.binding;

import com.install4j.gui.views.tree.ConfigTreeModel;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeBuilder extends ConfigTreeModel<List<BindingCollector.VariableUsage>> {

    @Override
    protected void populate(List<BindingCollector.VariableUsage> variableUsages) {
        if (variableUsages == null) {
            return;
        }
        DefaultMutableTreeNode rootNode = getRootNode();
        for (BindingCollector.VariableUsage usage : variableUsages) {
            DefaultMutableTreeNode usageNode = new VariableUsageNode(usage);
            rootNode.add(usageNode);
            DefaultMutableTreeNode parentNode = usageNode;
            for (TreeItem treeItem : usage.getPath()) {
                DefaultMutableTreeNode node = null;
                if (treeItem instanceof ConfigElement) {
                    node = new BindingNode((ConfigElement) treeItem);
                } else if (treeItem instanceof PropertyItem) {
                    node = new PropertyNode((PropertyItem) treeItem);
                }
                // Path elements of any other type are skipped, and the chain continues from the
                // last added node.
                if (node != null) {
                    parentNode.add(node);
                    parentNode = node;
                }
            }
        }

    }
}
