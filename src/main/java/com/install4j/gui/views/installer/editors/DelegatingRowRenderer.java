package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.renderer.RendererContext;
import com.ejt.framework.gui.renderer.RowRendererComponent;
import com.ejt.framework.gui.search.SearchableCellComponent;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Acts as the tree table's single cell renderer and forwards each row to the renderer the owner
 * picks with findRowFor. Enable, update and refresh calls go to this component and then to every
 * cell component the owner returns.
 */
public class DelegatingRowRenderer extends SearchableCellComponent {

  private BeanTreeView owner;

  public DelegatingRowRenderer(BeanTreeView owner) {
    this.owner = owner;
  }

  @Override
  public void setEnabledAll(boolean enabledAll) {
    super.setEnabledAll(enabledAll);
    for (RowRendererComponent cellComponent : owner.getCellComponents()) {
      cellComponent.setEnabledAll(enabledAll);
    }
  }

  @Override
  public void updateAll(RendererContext context, Row row) {
    super.updateAll(context, row);
    for (RowRendererComponent cellComponent : owner.getCellComponents()) {
      cellComponent.updateAll(context, row);
    }
  }

  @Override
  public void refreshAll() {
    super.refreshAll();
    for (RowRendererComponent cellComponent : owner.getCellComponents()) {
      cellComponent.refreshAll();
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Row -1 means no table row, so the value itself is used as the row.
    Object rowAt = row == -1 ? value : ((TreeTable)table).getRowAt(row);
    // With no value or row this empty component is returned.
    if (value == null || rowAt == null) {
      return this;
    }
    RowRendererComponent renderer = owner.findRowFor(value);
    return renderer.getTableCellRendererComponent(table, rowAt, isSelected, hasFocus, row, column);
  }
}
