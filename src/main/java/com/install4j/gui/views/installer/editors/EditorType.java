/*
 * Defines the single NAME table column, whose cells are drawn by DelegatingRowRenderer, and hands
 * its ColumnBuilder to the row-table framework through getColumnBuilder.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.table.rows.ColumnBuilder;
import com.ejt.framework.gui.table.rows.ColumnDefinition;

public enum EditorType implements ColumnDefinition {
  NAME(new ColumnBuilder()
      .rendererClass(DelegatingRowRenderer.class)
  );

  private ColumnBuilder editorContext;

  EditorType(ColumnBuilder context) {
    editorContext = context;
  }

  @Override
  public ColumnBuilder getColumnBuilder() {
    return editorContext;
  }
}
