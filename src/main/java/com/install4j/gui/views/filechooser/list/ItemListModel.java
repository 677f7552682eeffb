package com.install4j.gui.views.filechooser.list;

import com.ejt.framework.gui.ProgressRunner;
import com.install4j.config.ConfigItem;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.InputNameDialog;
import com.install4j.gui.views.filechooser.items.ItemListView;
import com.install4j.gui.views.filechooser.items.ItemModel;

import java.util.concurrent.Callable;

import javax.swing.AbstractListModel;

/**
 * Item model backed by a list of the project. List index 0 is the add entry, so list index i
 * stands for item i - 1; the hooks that subclasses implement take the item index.
 */
public abstract class ItemListModel<T extends ConfigItem> extends AbstractListModel<Object> implements ItemModel<T>, InputNameDialog.NameValidator {

    private ItemListView<?> ownerView;

    protected ItemListModel(ItemListView<?> ownerView) {
        this.ownerView = ownerView;
    }

    public ItemListView<?> getOwnerView() {
        return ownerView;
    }

    public ProjectFrame getGui() {
        return ownerView.getGuiContext();
    }

    /**
     * Returns whether no item other than ignore has the given custom id.
     */
    public abstract boolean isIdUnique(String id, Object ignore);

    /**
     * Returns whether no item other than ignore has the given name.
     */
    public abstract boolean isNameUnique(String name, Object ignore);

    protected abstract boolean removeAt(int i);

    protected abstract boolean duplicateAt(int i);

    protected abstract boolean renameAt(int i);

    protected abstract String getNameAt(int i);

    protected abstract void editAt(int i);

    /**
     * Adds a new item; implementations fire their own events. Returns whether the caller still has
     * to report a change.
     */
    protected abstract boolean addNew();

    protected abstract boolean moveItem(int i1, int i2, boolean copy);

    @Override
    public boolean checkCustomId(String customId, Object value) {
        return isIdUnique(customId, value);
    }

    @Override
    public boolean checkName(String name, Object value) {
        return isNameUnique(name, value);
    }

    /**
     * The add entry at index 0 has no item.
     */
    @Override
    public ConfigItem getItemAt(int index) {
        return index == 0 ? null : (ConfigItem)getElementAt(index);
    }

    @Override
    public boolean addItem() {
        boolean changed = addNew();
        if (changed) {
            fireContentsChanged(this, 0, getSize() - 1);
        }
        return changed;
    }

    @Override
    public void editItem(int index) {
        if (index > 0) {
            editAt(index - 1);
        }
    }

    @Override
    public boolean removeItem(int index) {
        if (index > 0 && removeAt(index - 1)) {
            fireIntervalRemoved(this, index, index);
            return true;
        }
        return false;
    }

    @Override
    public boolean duplicateItem(int index) {
        if (index > 0 && duplicateAt(index - 1)) {
            int last = getSize() - 1;
            fireIntervalAdded(this, last, last);
            return true;
        }
        return false;
    }

    @Override
    public boolean renameItem(int index) {
        if (index > 0 && renameAt(index - 1)) {
            fireContentsChanged(this, index, index);
            return true;
        }
        return false;
    }

    @Override
    public boolean move(int from, int to, boolean copy) {
        if (from > 0 && to >= 0 && moveItem(from - 1, to - 1, copy)) {
            fireContentsChanged(this, 0, getSize() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void refreshItems() {
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Appends " (2)", " (3)" and so on to the name until no other item has it.
     */
    protected String createUniqueName(String name) {
        String base = name.replaceFirst(" \\(\\d+\\)$", "");
        int counter = 2;
        String candidate = base + " (" + counter + ")";
        while (!isNameUnique(candidate, null)) {
            counter++;
            candidate = base + " (" + counter + ")";
        }
        return candidate;
    }

    /**
     * An empty name becomes the item title; a name that is taken gets a counter.
     */
    protected String createNewItemName(String name) {
        String candidate = name.trim().isEmpty() ? ownerView.getAddEntryText().replace("New ", "").replace(" ...", "") : name;
        return isNameUnique(candidate, null) ? candidate : createUniqueName(candidate);
    }

    /**
     * Runs the task while a progress dialog over the owner view shows the message.
     */
    @SuppressWarnings("unchecked")
    protected <R> R runWithProgress(Callable<R> task, String message) {
        try {
            return (R)ProgressRunner.runWithProgress(task, message, ownerView);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the name of the item at list index i, or null for the add entry.
     */
    public String getItemName(int i) {
        return i == 0 ? null : getNameAt(i - 1);
    }
}
