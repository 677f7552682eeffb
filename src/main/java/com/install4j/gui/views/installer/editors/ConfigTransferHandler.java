/*
 * Moves or copies tree rows of one BeanKind through the system clipboard. Export saves pending
 * edits, packs the selected entries into a ConfigEntryList and records their ids in copiedIds; a
 * MOVE then removes the source rows. Import reads the clipboard, re-roots each bean (passing
 * whether its loaded id is absent from copiedIds), adds rows under the kind's root row, migrates
 * ids and selects the new rows. copiedIds is cleared after a copy export and after each import
 * attempt, and importing is true while rows are being added.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.table.tree.ExtTreeTable;
import com.ejt.framework.gui.transfer.BaseTransferHandler;
import com.ejt.framework.gui.transfer.ObjectTransferable;
import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanConfigUtil;
import com.install4j.config.beans.BeanKind;
import com.install4j.gui.ProjectFrame;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

public abstract class ConfigTransferHandler<S extends BeanTreeView> extends BaseTransferHandler {

  protected S owner;
  private List<String> copiedIds = new ArrayList<String>();
  private boolean importing;

  protected ConfigTransferHandler(S owner) {
    this.owner = owner;
  }

  public boolean isImporting() {
    return importing;
  }

  @Override
  protected JComponent getTransferComponent() {
    return owner.getTable();
  }

  @Override
  protected DataFlavor getTransferFlavor() {
    // The flavor follows the BeanKind of the selected rows.
    return owner.getSelectedGroupType().getFlavor();
  }

  @Override
  protected void onTransferEnabled(boolean transferEnabled) {
    // Disabling always goes through; enabling only when canTransfer agrees.
    if (!transferEnabled || canTransfer()) {
      super.onTransferEnabled(transferEnabled);
    }
  }

  protected boolean canTransfer() {
    return true;
  }

  @Override
  public int getSourceActions(JComponent component) {
    // Rows are moved only, unless the view supports copies.
    return owner.isCopySupported() ? super.getSourceActions(component) : super.getSourceActions(component) & MOVE;
  }

  @Override
  protected Transferable createTransferable(JComponent component) {
    // Rows of different kinds are not exported together.
    BeanKind kind = owner.getSelectedGroupType();
    if (kind == null) {
      return null;
    }
    // Pending edits are saved so the exported beans include them.
    owner.getEditor().saveDetailEditor();
    copiedIds.clear();
    int[] selectedRows = owner.getSelectedRows();
    List<BeanConfig> beanConfigs = new ArrayList<BeanConfig>(selectedRows.length);
    for (int selectedRow : selectedRows) {
      BeanConfig beanConfig = ((ConfigTreeNode)owner.getRowAt(selectedRow)).getEntry();
      beanConfigs.add(beanConfig);
      copiedIds.add(beanConfig.getId());
    }
    // Uninstall selections are reversed; importFlavor selects from the last added node to the
    // first for uninstall parents.
    if (owner.getSelectedAction() == ApplicationType.UNINSTALL) {
      Collections.reverse(beanConfigs);
    }
    ConfigEntryList entryList = new ConfigEntryList(beanConfigs);
    return new ObjectTransferable(entryList, kind.getFlavor());
  }

  @Override
  protected void exportDone(JComponent component, Transferable transferable, int action) {
    // A MOVE removes the source rows and marks the view modified; any other action clears
    // copiedIds, so a later import matches no ids.
    if (action == MOVE) {
      owner.removeSelectedRows();
      owner.getEditor().modified();
    } else {
      copiedIds.clear();
    }
    finishTransfer();
  }

  @Override
  public boolean canImport(TransferHandler.TransferSupport transferSupport) {
    if (!isSupported(transferSupport)) {
      return false;
    }
    return true;
  }

  @Override
  public boolean importData(TransferHandler.TransferSupport transferSupport) {
    owner.finishEditing();
    // Both the flavor and, later, the data are read from the system clipboard.
    DataFlavor availableFlavor = findAvailableFlavor();
    if (availableFlavor != null) {
      try {
        return importFlavor(availableFlavor);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Runs on every path once a flavor was found, so a failed import also resets the flag and
        // the ids.
        copiedIds.clear();
        importing = false;
      }
    }
    return false;
  }

  private DataFlavor findAvailableFlavor() {
    try {
      // Returns the first supported flavor the clipboard offers; an IllegalStateException, thrown
      // when the clipboard is unavailable, gives null silently, and other throwables are printed.
      for (DataFlavor flavor : getSupportedFlavors()) {
        if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor)) {
          return flavor;
        }
      }
    } catch (IllegalStateException e) {
      // ignore
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return null;
  }

  private boolean importFlavor(DataFlavor flavor) throws UnsupportedFlavorException, IOException, ClassNotFoundException {
    ExpandableRow insertParent = owner.getRootRow(BeanKind.fromFlavor(flavor));
    // Without a root row for the flavor's kind nothing is added and false is returned.
    if (insertParent == null) {
      return false;
    }
    owner.setSelectedRow(null);
    importing = true;
    ProjectFrame frame = owner.getProjectContext();
    ProjectTemplateConfig config = frame.currentConfig();
    ConfigEntryList data = (ConfigEntryList)Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
    List<ConfigTreeNode> addedNodes = new ArrayList<ConfigTreeNode>();
    List<BeanConfig> beanConfigs = data.getEntries();
    for (BeanConfig beanConfig : beanConfigs) {
      beanConfig.setRoot(config, !copiedIds.contains(beanConfig.getLoadedId()));
      // Beans that should instantiate but do not are reported and skipped; the rest are still
      // added.
      if (beanConfig.isInstantiable() && beanConfig.getOrInstantiateBean() == null) {
        Install4JGui.showMessage(frame, "Custom code error", "Cannot instantiate " + beanConfig.getDescriptor().getLabel(false) +
            " of class " + beanConfig.getBeanClassName() + ".\nPlease check your custom code.", JOptionPane.ERROR_MESSAGE);
        continue;
      }
      ConfigTreeNode entry = createItem(beanConfig, insertParent);
      if (entry != null) {
        addedNodes.add(entry);
      }
    }
    // Ids are migrated over the whole pasted list, skipped beans included.
    BeanConfigUtil.migrateBeanIds(beanConfigs);
    afterImport(addedNodes);
    importing = false;

    if (addedNodes.size() > 0) {
      ConfigTreeNode top = null, bottom = null;
      // E.g. nodes A, B, C added under an INSTALL or CUSTOM parent select A to C anchored at A,
      // and under UNINSTALL select C to A anchored at C; any other action changes no selection.
      switch (owner.getDefaultAction(insertParent)) {
        case CUSTOM:
        case INSTALL:
          top = addedNodes.get(0);
          bottom = addedNodes.get(addedNodes.size() - 1);
          break;
        case UNINSTALL:
          top = addedNodes.get(addedNodes.size() - 1);
          bottom = addedNodes.get(0);
          break;
      }
      if (bottom != null) {
        ExtTreeTable table = owner.getTable();
        int topRow = table.getRowIndex(top);
        int bottomRow = table.getRowIndex(bottom);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.setSelectionInterval(topRow, bottomRow);
        selectionModel.setAnchorSelectionIndex(topRow);
        selectionModel.setLeadSelectionIndex(bottomRow);
      }
    }

    return true;
  }

  /**
   * Hook for subclasses; a null result leaves the bean out of the selection.
   */
  protected ConfigTreeNode createItem(BeanConfig beanConfig, ExpandableRow insertParent) {
    return owner.addItem(beanConfig, false, insertParent);
  }

  protected void afterImport(List<ConfigTreeNode> addedNodes) {
  }
}
