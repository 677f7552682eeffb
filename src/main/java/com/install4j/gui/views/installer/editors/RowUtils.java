/*
 * Static helpers for editor tree rows: reading a row's children as config nodes, checking
 * ancestry, marking application entries as installer-only, and counting editable beans of one
 * kind. The count follows links to their target rows and descends into groups.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.jidesoft.grid.ExpandableRow;

import java.util.Collections;
import java.util.List;

public class RowUtils {
    private RowUtils() {
    }

    public static List<ConfigTreeNode> getChildConfigNodes(ExpandableRow row) {
        List<ConfigTreeNode> children = (List<ConfigTreeNode>) row.getChildren();
        // Returns an empty list instead of null for rows without children, so callers can loop
        // without a null check. The cast is unchecked and assumes every child is a ConfigTreeNode.
        return children == null? Collections.emptyList() : children;
    }

    public static boolean isInstallerOnlyEntry(BeanConfig config) {
        // Holds only when the project's installer type equals 2, the config is an
        // ApplicationConfig, and its id does not map to ApplicationType.INSTALL.
        return config.getProject().getPathConfig().getInstallerType() == 2 && config instanceof ApplicationConfig && ApplicationType.fromId(config.getId()) != ApplicationType.INSTALL;
    }

    /**
     * Walks up the parent chain starting from row itself, so this also returns true when both
     * arguments are the same row.
     */
    public static boolean isAncestorOf(ExpandableRow row, ExpandableRow potentialParentRow) {
        ExpandableRow cur = row;
        while (cur != null) {
            if (cur == potentialParentRow) {
                return true;
            }
            cur = (ExpandableRow) cur.getParent();
        }
        return false;
    }

    /**
     * Counts non-group entries whose descriptor equals kind, with read-only entries counting as 0.
     * Groups and non-matching entries sum their children recursively. For example, a group holding
     * two editable matches and one read-only match gives 2.
     */
    public static int countMatchingNodes(ConfigTreeNode node, BeanKind kind) {
        if (node == null) {
            return 0;
        }
        BeanConfig config = node.getEntry();
        if (config instanceof LinkConfig) {
            // A link counts what its target row counts, using the row found by the linked id
            // starting from this node. If no row is found, the null target counts as 0.
            return countMatchingNodes(TreeRowUtil.findRowByIdFrom(((LinkConfig) config).getLinkedId(), node), kind);
        } else if (!(config instanceof GroupConfig) && config.getDescriptor() == kind) {
            return node.isReadOnly() ? 0 : 1;
        } else {
            int count = 0;
            for (ConfigTreeNode child : RowUtils.getChildConfigNodes(node)) {
                count += countMatchingNodes(child, kind);
            }
            return count;
        }
    }
}
