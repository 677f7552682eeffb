package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.actionlist.ActionListEditor;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Edits an action list property in the action list editor dialog.
 */
public class ActionListTableCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, ActionListEditor> editorCache = new WeakHashMap<>();

    private List<TreeItem> pendingSelection;

    /**
     * @param beanPanel the property sheet that shows the edited property; the dialog edits the
     *                  bean of the owner's selection, so the sheet itself is not needed
     */
    public ActionListTableCellEditor(BeanEditorPanel owner, BeanPanel beanPanel) {
        super(owner, false);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, ActionListEditor> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new ActionListEditor(getOwner());
    }

    /**
     * Opens the dialog and selects the actions that the path leads to.
     */
    public void navigateTo(List<TreeItem> items) {
        pendingSelection = new ArrayList<>(items);
        EventQueue.invokeLater(this::showEditor);
    }

    @Override
    protected void onEditorShown(OkCancelDialog editor) {
        if (pendingSelection != null) {
            List<TreeItem> items = pendingSelection;
            pendingSelection = null;
            EventQueue.invokeLater(() -> ((ActionListEditor)editor).selectActions(items));
        }
    }
}
