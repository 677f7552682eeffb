/*
 * Check-tree model for the exclude tree: applications at the top, then their startup screen,
 * screens, groups, links and the elements inside screens. rebuild clears the recorded nodes and
 * the root, adds nodes checked wherever an element's id is in the given list, notifies listeners
 * and expands the recorded nodes. The shared nodes list collects unchecked parents of checked
 * nodes, and expandAll opens exactly those paths, so checked elements are visible after loading.
 * getSelectedIds returns all checked IDs in depth-first post-order, children before their parents.
 */
package com.install4j.gui.views.media.customize.steps;

import com.ejt.framework.gui.selection.CheckTreeModel;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ExcludeTreeModel extends CheckTreeModel {
    /**
     * Unchecked parents of checked nodes; a parent with several checked children appears more than
     * once, which only expands it again.
     */
    private List<ExcludeTreeNode> nodes;
    /**
     * True lists every application; false lists only custom applications.
     */
    private boolean showAll;

    public ExcludeTreeModel(ModificationListener listener, boolean isInstaller) {
        super(new DefaultMutableTreeNode(), listener);

        showAll = isInstaller;

        nodes = new ArrayList<ExcludeTreeNode>();
    }

    public void rebuild(java.util.List<ApplicationConfig> applications, java.util.List<String> selectedIds) {
        // Cleared together with the root so nodes from the previous build are not expanded.
        nodes.clear();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.root;
        root.removeAllChildren();
        addNodes(root, applications, selectedIds);

        nodeStructureChanged(root);

        expandAll();
    }

    private void expandAll() {
        for (ExcludeTreeNode node : nodes) {
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addNodes(DefaultMutableTreeNode parent, java.util.List<ApplicationConfig> applications, List<String> selectedIds) {
        for (ApplicationConfig application : applications) {
            // For example, with showAll false an application whose id maps to
            // ApplicationType.CUSTOM is shown and every other one is skipped.
            if (showAll || ApplicationType.forId(application.getId()) == ApplicationType.CUSTOM) {
                // Application nodes skip updateParentState because their parent is the plain root,
                // which the cast there would reject.
                ExcludeTreeNode appNode = new ExcludeTreeNode(this, application, selectedIds.contains(application.getId()));
                parent.add(appNode);
                ScreenConfig startupScreen = application.getStartupScreen();
                // The startup screen is added only when it has children, and it comes before the
                // other screens.
                if (startupScreen.getChildren().size() > 0) {
                    addContainerNode(startupScreen, appNode, selectedIds);
                }
                addChildNodes(appNode, selectedIds, application.getScreens());
            }
        }
    }

    /**
     * Dispatches on element type: screens get their own subtrees, groups recurse, links become
     * leaves, and any other type throws IllegalStateException carrying the element's text.
     */
    private void addChildNodes(ExcludeTreeNode parent, List<String> selectedIds, List<BeanConfig> beanConfigs) {
        for (BeanConfig beanConfig : beanConfigs) {
            if (beanConfig instanceof ScreenConfig) {
                addContainerNode((ScreenConfig) beanConfig, parent, selectedIds);
            } else if (beanConfig instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) beanConfig;
                // The group node is attached first, then filled with its own bean configs through
                // the same dispatch.
                addChildNodes(addConfigNode(groupConfig, parent, selectedIds), selectedIds, groupConfig.getBeanConfigs());
            } else if (beanConfig instanceof LinkConfig) {
                addLeafNode((LinkConfig) beanConfig, parent, selectedIds);
            } else {
                throw new IllegalStateException(beanConfig.toString());
            }
        }
    }

    private ExcludeTreeNode addConfigNode(GroupConfig groupConfig, ExcludeTreeNode parent, List<String> selectedIds) {
        ExcludeTreeNode node = new ExcludeTreeNode(this, groupConfig, selectedIds.contains(groupConfig.getId()));
        parent.add(node);
        // Called only after the node is attached, because updateParentState reads getParent.
        updateParentState(node);
        return node;
    }

    private void addContainerNode(ScreenConfig screenConfig, ExcludeTreeNode parent, List<String> selectedIds) {
        ExcludeTreeNode screenNode = new ExcludeTreeNode(this, screenConfig, selectedIds.contains(screenConfig.getId()));
        parent.add(screenNode);
        // Children are added before the screen's own parent check; both orders touch only the
        // shared list.
        addNestedNodes(screenNode, selectedIds, screenConfig.getChildren());
        updateParentState(screenNode);
    }

    private void addLeafNode(LinkConfig linkConfig, ExcludeTreeNode parent, List<String> selectedIds) {
        ExcludeTreeNode node = new ExcludeTreeNode(this, linkConfig, selectedIds.contains(linkConfig.getId()));
        parent.add(node);
        updateParentState(node);
    }

    /**
     * Inside screens only groups get their own subtrees; every other element, such as an action,
     * becomes a leaf.
     */
    private void addNestedNodes(ExcludeTreeNode parent, List<String> selectedIds, List<BeanConfig> children) {
        for (BeanConfig beanConfig : children) {
            if (beanConfig instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) beanConfig;
                addNestedNodes(addConfigNode(groupConfig, parent, selectedIds), selectedIds, groupConfig.getBeanConfigs());
            } else {
                ExcludeTreeNode node = new ExcludeTreeNode(this, beanConfig, selectedIds.contains(beanConfig.getId()));
                parent.add(node);
                updateParentState(node);
            }
        }
    }

    // remembers unselected parents of selected nodes so they can be expanded
    private void updateParentState(ExcludeTreeNode node) {
        ExcludeTreeNode parent = (ExcludeTreeNode) node.getParent();
        // For example, a checked link under an unchecked group records the group, so the group is
        // opened; if the group is also checked, nothing is recorded.
        if (node.isSelected() && !parent.isSelected()) {
            nodes.add(parent);
        }
    }

    public java.util.List<String> getSelectedIds() {
        ArrayList<String> selectedIds = new ArrayList<String>();
        collectSelectedIds(selectedIds);
        return selectedIds;
    }

    private void collectSelectedIds(ArrayList<String> selectedIds) {
        for (Enumeration enum1 = ((DefaultMutableTreeNode) root).depthFirstEnumeration(); enum1.hasMoreElements(); ) {
            Object o = enum1.nextElement();
            // Skips the root, a plain DefaultMutableTreeNode that the enumeration returns last.
            if (o instanceof ExcludeTreeNode) {
                ExcludeTreeNode excludeTreeNode = (ExcludeTreeNode) o;
                BeanConfig beanConfig = excludeTreeNode.getElement();
                if (excludeTreeNode.isSelected()) {
                    selectedIds.add(beanConfig.getId());
                }
            }
        }
    }

    public void reset() {
        // Empty lists clear both the recorded nodes and the tree.
        rebuild(Collections.<ApplicationConfig>emptyList(), Collections.<String>emptyList());
    }
}
