/*
 * Mutable holder for one ExpandableRow, letting callers read or replace the row; getParentRow
 * returns that same row.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.ExpandableRow;

public class RowHolder {
  private ExpandableRow row;

  public RowHolder(ExpandableRow row) {
    this.row = row;
  }

  public ExpandableRow getRow() {
    return row;
  }

  public ExpandableRow getParentRow() {
    return getRow();
  }

  public void setRow(ExpandableRow row) {
    this.row = row;
  }
}
