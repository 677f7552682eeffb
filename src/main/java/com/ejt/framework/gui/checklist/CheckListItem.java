package com.ejt.framework.gui.checklist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An entry of a {@link CheckList} that shows its value's string form.
 */
public class CheckListItem<T> extends CheckBoxItem<T> {

    public CheckListItem(T value, boolean checked, CheckList list) {
        super(value, String.valueOf(value), checked, list);
    }

    /**
     * Creates one item for each value; a value is checked if checkedValues contains it.
     */
    public static <T> List<CheckListItem<T>> createItems(Collection<? extends T> values, Collection<? extends T> checkedValues, CheckList list) {
        List<CheckListItem<T>> items = new ArrayList<>();
        for (T value : values) {
            items.add(new CheckListItem<>(value, checkedValues != null && checkedValues.contains(value), list));
        }
        return items;
    }

    /**
     * Returns the values of the checked items in list order. A null list gives an empty result.
     */
    public static <T> List<T> getCheckedValues(Collection<? extends CheckListItem<T>> items) {
        return getSelectedObjects(items);
    }

    public T getValue() {
        return getObject();
    }
}
