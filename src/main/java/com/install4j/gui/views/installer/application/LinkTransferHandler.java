/*
 * Controls transfers of application, screen and action beans within a LinkTree. Before a transfer,
 * canTransfer counts the links that target the selected rows or anything under them and lets the
 * user cancel. createItem then rebuilds the child rows of each inserted node according to its
 * config type, and it refuses any insertion that would create a cyclic link.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.MessageOption;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.installer.editors.ConfigTransferHandler;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class LinkTransferHandler extends ConfigTransferHandler<LinkTree> {

    public LinkTransferHandler(LinkTree owner) {
        super(owner);
    }

    @Override
    protected DataFlavor[] getSupportedFlavors() {
        // Only these three bean kinds are accepted; group configs still reach createItem, where
        // their children are handled.
        return new DataFlavor[]{BeanKind.APPLICATION.getFlavor(), BeanKind.SCREEN.getFlavor(), BeanKind.ACTION.getFlavor()};
    }

    @Override
    protected boolean canTransfer() {
        // countLinks is called with false, so it only counts here; the links are not removed at
        // this point.
        int[] selectedRows = owner.getSelectedRows();
        int linkCount = 0;
        for (int row : selectedRows) {
            linkCount += owner.countLinks((ConfigTreeNode) owner.getRow(row), false);
        }
        if (linkCount > 0) {
            // Only an explicit NO cancels the transfer; any other answer falls through to the
            // superclass check.
            if (owner.confirmBrokenLinks(linkCount) == MessageOption.NO) {
                return false;
            }
        }
        return super.canTransfer();
    }

    @Override
    protected ConfigTreeNode createItem(BeanConfig beanConfig, ExpandableRow parentRow) {
        // Returning null before super.createItem means nothing is inserted when the link would
        // point back into one of its own ancestors.
        if (parentRow instanceof ConfigTreeNode && TreeRowUtil.isCyclicLink(beanConfig, (ConfigTreeNode) parentRow)) {
            return null;
        }
        final ConfigTreeNode configNode = super.createItem(beanConfig, parentRow);
        if (configNode != null) {
            if (beanConfig instanceof ApplicationConfig) {
                TreeRowUtil.addApplication(configNode, (ApplicationConfig) beanConfig);
            } else if (beanConfig instanceof ScreenConfig) {
                TreeRowUtil.addScreenChildren(configNode, (ScreenConfig) beanConfig);
            } else if (beanConfig instanceof GroupConfig) {
                // Screen groups get their direct elements, while action groups get each element
                // with its children; any other group type gets no children.
                Group group = (Group) beanConfig.getOrInstantiateBean();
                if (group instanceof ScreenGroup) {
                    List<BeanConfig> beanConfigs = ((GroupConfig) beanConfig).getBeanConfigs();
                    for (BeanConfig config : beanConfigs) {
                        TreeRowUtil.addElement(configNode, config);
                    }
                } else if (group instanceof ActionGroup) {
                    List<BeanConfig> beanConfigs = ((GroupConfig) beanConfig).getBeanConfigs();
                    for (BeanConfig b : beanConfigs) {
                        TreeRowUtil.addElementWithChildren(configNode, b);
                    }
                }
            }
            // The new node's row is refreshed once its children are attached.
            int row = owner.getTreeTable().getRowIndex(configNode);
            owner.getTableModel().fireTableRowsUpdated(row, row);
        }
        return configNode;
    }

}
