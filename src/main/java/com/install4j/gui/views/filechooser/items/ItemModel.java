package com.install4j.gui.views.filechooser.items;

import com.install4j.config.ConfigItem;

import javax.swing.ListModel;

/**
 * List model of an item list step. Index 0 is the entry that adds a new item; the configured items
 * follow from index 1 on. The operations take list indices and return whether the list changed.
 */
public interface ItemModel<T extends ConfigItem> extends ListModel<Object> {

    /**
     * Returns null for the add entry at index 0.
     */
    ConfigItem getItemAt(int index);

    boolean addItem();

    void editItem(int index);

    boolean removeItem(int index);

    boolean duplicateItem(int index);

    boolean renameItem(int index);

    /**
     * Moves the item at index from to the place of the item at index to, or puts a copy of it
     * after that item.
     */
    boolean move(int from, int to, boolean copy);

    /**
     * Tells the list that the items have changed in the project.
     */
    void refreshItems();
}
