package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.util.WeakHashMap;

/**
 * Edits a text property inline or, with the button, in a multi-line text dialog.
 */
public class MultilineCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> editorCache = new WeakHashMap<>();

    public MultilineCellEditor(BeanEditorPanel owner) {
        super(owner, true);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new MultilineTextEditorDialog(getOwner());
    }
}
