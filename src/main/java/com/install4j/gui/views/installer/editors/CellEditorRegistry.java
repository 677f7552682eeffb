/*
 * Declares the hook for registering a table cell editor factory per value class.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.EditorContext;

interface CellEditorRegistry {
  void registerEditor(Class<?> clazz, CellEditorFactory editorFactory, EditorContext context);
}
