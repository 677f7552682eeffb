/*
 * Read-only popup cell editor for action lists, with one ActionListEditorDialog per owner panel
 * held in a static weak map. Each time the dialog is fetched, prepareForEditing is called on it
 * before it is returned.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.common.gui.Cleanable;
import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.util.WeakHashMap;

public class ActionListCellEditor extends AbstractPopupCellEditor {
  private static WeakHashMap<BeanEditorPanel,ActionListEditorDialog> editorCache = new WeakHashMap<>();

  /**
   * Cleans up all cached editors.
   */
  public static void disposeAll() {
    // Calls cleanUp on each cached dialog; the map itself is left as it is.
    for (Cleanable editor : editorCache.values()) {
      if (editor != null)
        editor.cleanUp();
    }
  }

  public ActionListCellEditor(BeanEditorPanel owner) {
    super(owner, false);
  }

  protected ActionListEditorDialog createEditor2() {
    // super.getEditor looks up or creates the cached dialog; the cast holds because this class's
    // cache holds only ActionListEditorDialog values.
    ActionListEditorDialog editor = (ActionListEditorDialog)super.getEditor();
    editor.prepareForEditing();
    return editor;
  }

  protected ActionListEditorDialog newEditor() {
    return new ActionListEditorDialog(getOwner());
  }

  @Override
  protected WeakHashMap<BeanEditorPanel, ActionListEditorDialog> getCache() {
    return editorCache;
  }

  @Override
  protected OkCancelDialog getEditor() {
    return createEditor2();
  }

  @Override
  protected OkCancelDialog createEditor() {
    return newEditor();
  }
}
