package com.ejt.framework.gui.checklist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * An entry of a {@link CheckBoxList}: a value, the text shown for it and whether it is checked.
 */
public class CheckBoxItem<T> {

    private final T object;
    private final String text;
    private boolean selected;
    private final boolean initiallySelected;
    private final CheckBoxList list;

    public CheckBoxItem(T object, String text, boolean selected, CheckBoxList list) {
        this.object = object;
        this.text = text;
        this.selected = selected;
        this.initiallySelected = selected;
        this.list = list;
    }

    /**
     * Creates one item for each object. An object is checked if selectedObjects contains it; the
     * renderer gives the text of each item. A null renderer uses the objects' string form.
     */
    public static <T> List<CheckBoxItem<T>> createItems(Collection<? extends T> objects, Function<? super T, String> renderer, Collection<? extends T> selectedObjects, CheckBoxList list) {
        List<CheckBoxItem<T>> items = new ArrayList<>();
        for (T object : objects) {
            String text = renderer == null ? String.valueOf(object) : renderer.apply(object);
            items.add(new CheckBoxItem<>(object, text, selectedObjects != null && selectedObjects.contains(object), list));
        }
        return items;
    }

    /**
     * Returns the objects of the checked items in list order. A null list gives an empty result.
     */
    public static <T> List<T> getSelectedObjects(Collection<? extends CheckBoxItem<T>> items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (CheckBoxItem<T> item : items) {
                if (item.isSelected()) {
                    result.add(item.getObject());
                }
            }
        }
        return result;
    }

    public T getObject() {
        return object;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Checks or unchecks the item and tells the list it belongs to.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (list != null) {
                list.itemChanged(this);
            }
        }
    }

    /**
     * Returns whether the checked state differs from the one the item was created with.
     */
    public boolean isChanged() {
        return selected != initiallySelected;
    }

    @Override
    public String toString() {
        return text;
    }
}
