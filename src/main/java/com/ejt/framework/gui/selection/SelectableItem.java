package com.ejt.framework.gui.selection;

import com.ejt.framework.gui.checklist.CheckBoxItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An entry of a {@link SelectionList} that shows its item's string form.
 */
public class SelectableItem<T> extends CheckBoxItem<T> {

    public SelectableItem(T item, boolean selected, SelectionList list) {
        super(item, String.valueOf(item), selected, list);
    }

    /**
     * Creates one entry for each item; an item is selected if selectedItems contains it. The
     * returned list can be modified.
     */
    public static <T> List<SelectableItem<T>> create(Collection<? extends T> items, Collection<? extends T> selectedItems, SelectionList list) {
        List<SelectableItem<T>> result = new ArrayList<>();
        for (T item : items) {
            result.add(new SelectableItem<>(item, selectedItems != null && selectedItems.contains(item), list));
        }
        return result;
    }

    /**
     * Returns the selected items in list order. A null list gives an empty result.
     */
    public static <T> List<T> extractItems(Collection<? extends SelectableItem<T>> entries) {
        return getSelectedObjects(entries);
    }
}
