/*
 * Builds and searches the tree rows for applications. addApplication first adds a read-only
 * startup screen row with its actions, then each application element. Screens receive their action
 * children, and groups recurse at the same level. A link is skipped when its target row, found by
 * id from the containing node, already contains that node, so a link never nests a row inside
 * itself. Lookups by id are depth-first and start either at the model root or at the parent of a
 * given row.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.selection.RowSelection;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.RowUtils;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreeRowUtil {
    private TreeRowUtil() {
    }

    public static void addApplication(ConfigTreeNode node, ApplicationConfig applicationConfig) {
        List<BeanConfig> elements = applicationConfig.getScreens();
        addApplicationNode(node, applicationConfig);
        for (BeanConfig element : elements) {
            addElement(node, element);
        }
    }

    /**
     * This adds screen-level elements. A link whose target already covers the parent is dropped.
     * Screens get action rows through addScreenChildren, groups recurse through addElement, and
     * links become leaf rows.
     */
    public static void addElement(ConfigTreeNode parent, BeanConfig config) {
        if (isLinkAlreadyShown(config, parent)) {
            return;
        }

        ConfigTreeNode node = new ConfigTreeNode(config);
        parent.addChild(node);
        if (config instanceof ScreenConfig) {
            addScreenChildren(node, (ScreenConfig) config);
        } else if (config instanceof GroupConfig) {
            for (BeanConfig child : (List<BeanConfig>) ((GroupConfig) config).getBeanConfigs()) {
                addElement(node, child);
            }
        }
    }

    // A link whose target is missing is treated as cyclic.
    public static boolean isCyclicLink(BeanConfig eachElement, ConfigTreeNode containingNode) {
        // This differs from isLinkAlreadyShown only for a missing target, which returns true here
        // and false there. Otherwise both return true when isLinkTargetUnder finds the containing
        // node under the target.
        if (eachElement instanceof LinkConfig) {
            BeanConfig linkedConfig = ((LinkConfig) eachElement).getLinkedConfig();
            if (linkedConfig == null) {
                return true;
            }
            if (TreeRowUtil.isLinkTargetUnder(TreeRowUtil.findRowByIdFrom(linkedConfig.getId(), containingNode), containingNode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing target returns false, so a broken link still gets its own row and is rendered as
     * "Broken link".
     */
    public static boolean isLinkAlreadyShown(BeanConfig eachElement, ConfigTreeNode containingNode) {
        if (eachElement instanceof LinkConfig) {
            BeanConfig linkedConfig = ((LinkConfig) eachElement).getLinkedConfig();
            if (linkedConfig == null) {
                return false;
            }
            if (TreeRowUtil.isLinkTargetUnder(TreeRowUtil.findRowByIdFrom(linkedConfig.getId(), containingNode), containingNode)) {
                return true;
            }
        }
        return false;
    }

    private static void addApplicationNode(ConfigTreeNode applicationRow, ApplicationConfig applicationConfig) {
        // The startup screen row is created with both flags true and is always the first child of
        // the application row.
        ScreenConfig screenConfig = applicationConfig.getStartupScreen();
        ConfigTreeNode screenRow = new ConfigTreeNode(screenConfig, true, true);
        applicationRow.addChild(screenRow);
        addScreenChildren(screenRow, screenConfig);
    }

    public static void addScreenChildren(ConfigTreeNode screenRow, ScreenConfig screenConfig) {
        for (BeanConfig element : screenConfig.getScreens()) {
            addElementWithChildren(screenRow, element);
        }
    }

    /**
     * This adds action-level elements: only groups recurse, and other elements, including links,
     * are leaves. A null parent creates a detached node with no link check. The result is null
     * when the link was skipped.
     */
    public static ConfigTreeNode addElementWithChildren(ConfigTreeNode parent, BeanConfig config) {
        if (parent != null && isLinkAlreadyShown(config, parent)) {
            return null;
        }

        ConfigTreeNode node = new ConfigTreeNode(config);
        if (parent != null) {
            parent.addChild(node);
        }
        if (config instanceof GroupConfig) {
            for (BeanConfig child : (List<BeanConfig>) ((GroupConfig) config).getBeanConfigs()) {
                addElementWithChildren(node, child);
            }
        }
        return node;
    }

    public static int countScreens(ConfigTreeNode node) {
        return RowUtils.countMatchingNodes(node, BeanKind.SCREEN);
    }

    public static int countActions(ConfigTreeNode node) {
        return RowUtils.countMatchingNodes(node, BeanKind.ACTION);
    }

    public static ConfigTreeNode findRowById(String linkId, TreeTableModel treeTableModel) {
        return findRowInSubtree(linkId, (ExpandableRow) treeTableModel.getRoot());
    }

    public static ConfigTreeNode findRowByIdFrom(String linkId, ExpandableRow row) {
        // A row without a parent yields null. Otherwise the search covers the subtree of the
        // parent of the row obtained through RowSelection, which takes in the row's siblings and
        // their descendants.
        if (row.getParent() == null) {
            return null;
        }
        ExpandableRow parent = (ExpandableRow) RowSelection.of(row).rows()[0].getParent();
        return findRowInSubtree(linkId, parent);
    }

    private static ConfigTreeNode findRowInSubtree(String linkId, ExpandableRow currentRow) {
        // The search is pre-order and depth-first: a row is tested before its children and the
        // first match is returned. Rows that are not ConfigTreeNodes, such as the model root, are
        // only searched through.
        if (currentRow instanceof ConfigTreeNode) {
            ConfigTreeNode treeRow = (ConfigTreeNode) currentRow;
            if (treeRow.getEntry().getId().equals(linkId)) {
                return treeRow;
            }
        }
        int childrenCount = currentRow.getChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            ExpandableRow row = (ExpandableRow) currentRow.getChildAt(i);
            ConfigTreeNode matchingSubtreeRow = findRowInSubtree(linkId, row);
            if (matchingSubtreeRow != null) {
                return matchingSubtreeRow;
            }
        }
        return null;
    }

    // Follows links and checks whether the target or one of its descendants is an ancestor of the given row.
    public static boolean isLinkTargetUnder(ConfigTreeNode linkTarget, ExpandableRow possibleAncestor) {
        // A target that could not be found, which happens when findRowByIdFrom returns null, never
        // counts as covering the row.
        if (linkTarget == null) {
            return false;
        }
        if (linkTarget.getEntry() instanceof LinkConfig) {
            // A target that is itself a link is followed to its own target, so chains of links are
            // resolved step by step. A chain that returns to a link already visited ends the search.
            Set<ConfigTreeNode> visitedLinks = new HashSet<ConfigTreeNode>();
            ConfigTreeNode secondLinkTarget = linkTarget;
            // The loop stops on a missing row, on a non-link row, or when add returns false for a
            // link already visited. For example, in the chain A→B→A, A and B are added and the
            // second A fails, so the loop ends on a link and the check below returns false.
            while (secondLinkTarget != null && secondLinkTarget.getEntry() instanceof LinkConfig && visitedLinks.add(secondLinkTarget)) {
                secondLinkTarget = TreeRowUtil.findRowByIdFrom(((LinkConfig) secondLinkTarget.getEntry()).getLinkedId(), possibleAncestor);
            }
            if (secondLinkTarget != null && !(secondLinkTarget.getEntry() instanceof LinkConfig) && isLinkTargetUnder(secondLinkTarget, possibleAncestor)) {
                return true;
            }
        } else {
            // Linking here would place possibleAncestor inside its own target's contents. Children
            // are checked recursively, and any links among them are followed in turn.
            if (RowUtils.isAncestorOf(possibleAncestor, linkTarget)) {
                return true;
            }
            for (ConfigTreeNode child : RowUtils.getChildConfigNodes(linkTarget)) {
                if (isLinkTargetUnder(child, possibleAncestor)) {
                    return true;
                }
            }
        }
        return false;
    }
}
