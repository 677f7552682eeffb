package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.grid.Property;

import java.util.WeakHashMap;

/**
 * Edits an HTML text property inline or, with the button, in a multi-line dialog.
 */
public class HtmlCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> editorCache = new WeakHashMap<>();

    public HtmlCellEditor(BeanEditorPanel owner) {
        super(owner, true);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new MultilineTextEditorDialog(getOwner()) {
            @Override
            protected String getLabelText(Property property) {
                return property.getDisplayName() + " (HTML, the <html> tag is optional):";
            }
        };
    }
}
