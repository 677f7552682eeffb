/*
 * Read-only popup cell editor for string arrays. It shares one StringArrayEditor dialog per owner
 * panel through a static weak map, and newEditor builds that dialog on first use.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.util.WeakHashMap;

public class StringArrayCellEditor extends AbstractPopupCellEditor {
  private static WeakHashMap<BeanEditorPanel,StringArrayEditor> editorCache = new WeakHashMap<BeanEditorPanel,StringArrayEditor>();

  public StringArrayCellEditor(BeanEditorPanel owner) {
    super(owner, false);
  }

  @Override
  protected WeakHashMap<BeanEditorPanel, StringArrayEditor> getCache() {
    return editorCache;
  }

  protected StringArrayEditor newEditor() {
    return new StringArrayEditor(getOwner());
  }

  @Override
  protected OkCancelDialog createEditor() {
    return newEditor();
  }
}
