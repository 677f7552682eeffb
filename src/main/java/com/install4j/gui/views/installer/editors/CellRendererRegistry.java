/*
 * Declares the hook for registering a table cell renderer per value class.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellRenderer;

interface CellRendererRegistry {
  void registerRenderer(Class<?> clazz, TableCellRenderer cellRenderer, EditorContext context);
}
