/*
 * Shows CheckBoxItem entries as a single-selection list and turns mouse presses and the space key
 * into toggles of them. A toggle goes through CheckBoxItem.setSelected, which calls itemChanged on
 * the item's list only when the checked state really changes. itemChanged then repaints that one
 * cell and notifies the selection change listeners. The list model is the only store of the
 * entries, so setItems, getItems and hasChanges all work on it.
 */
package com.ejt.framework.gui.checklist;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * List of check boxes. A click on the box of an entry or the space key toggles the entry;
 * every toggle is reported to the selection change listeners.
 */
public class CheckBoxList extends JList<CheckBoxItem<?>> {

    private final DefaultListModel<CheckBoxItem<?>> listModel = new DefaultListModel<>();
    /**
     * Separate from the list's own selection listeners: these fire on checked-state changes, not
     * on row selection.
     */
    private final List<ChangeListener> selectionChangeListeners = new ArrayList<>();

    public CheckBoxList() {
        setModel(listModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new CheckBoxRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Presses with other buttons, and any press on a disabled list, leave the entries
                // unchanged.
                if (!isEnabled() || e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                // locationToIndex gives the nearest cell even for a press below the last entry, so
                // the press is also checked against that cell's bounds.
                int index = locationToIndex(e.getPoint());
                if (index < 0) {
                    return;
                }
                Rectangle bounds = getCellBounds(index, index);
                // A fresh check box's preferred width is used as the width of the box at the left
                // of each cell. With a width of 20 and a cell starting at x 0, a press at x 12
                // toggles, while a press at x 50 toggles only on its second press of a double
                // click.
                int boxWidth = new JCheckBox().getPreferredSize().width;
                if (bounds.contains(e.getPoint()) && (e.getX() - bounds.x < boxWidth || e.getClickCount() == 2)) {
                    toggle(listModel.get(index));
                }
            }
        });
        // Space toggles every selected row, which is at most one under single selection.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleCheck");
        getActionMap().put("toggleCheck", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isEnabled()) {
                    for (CheckBoxItem<?> item : getSelectedValuesList()) {
                        toggle(item);
                    }
                }
            }
        });
    }

    /**
     * Replaces all entries.
     */
    public void setItems(List<? extends CheckBoxItem<?>> items) {
        listModel.clear();
        for (CheckBoxItem<?> item : items) {
            listModel.addElement(item);
        }
    }

    /**
     * Returns all entries in list order.
     */
    public List<CheckBoxItem<?>> getItems() {
        List<CheckBoxItem<?>> items = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            items.add(listModel.get(i));
        }
        return items;
    }

    /**
     * Returns whether some entry's checked state differs from the one it was created with.
     */
    public boolean hasChanges() {
        for (int i = 0; i < listModel.size(); i++) {
            if (listModel.get(i).isChanged()) {
                return true;
            }
        }
        return false;
    }

    public void addSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.add(listener);
    }

    public void removeSelectionChangeListener(ChangeListener listener) {
        selectionChangeListeners.remove(listener);
    }

    /**
     * Called by an entry whose checked state changed.
     */
    protected void itemChanged(CheckBoxItem<?> item) {
        // An item not held by this model gets index -1; its listeners are still notified, but no
        // cell is repainted.
        int index = listModel.indexOf(item);
        if (index >= 0) {
            Rectangle bounds = getCellBounds(index, index);
            if (bounds != null) {
                repaint(bounds);
            }
        }
        ChangeEvent event = new ChangeEvent(this);
        // Iterating over a copy lets a listener add or remove listeners while it is being
        // notified.
        for (ChangeListener listener : new ArrayList<>(selectionChangeListeners)) {
            listener.stateChanged(event);
        }
    }

    private void toggle(CheckBoxItem<?> item) {
        item.setSelected(!item.isSelected());
    }

    /**
     * One instance paints every cell, so each call sets every property it uses; otherwise a cell
     * could show the previous cell's state.
     */
    private static class CheckBoxRenderer extends JCheckBox implements ListCellRenderer<CheckBoxItem<?>> {

        @Override
        public Component getListCellRendererComponent(JList<? extends CheckBoxItem<?>> list, CheckBoxItem<?> value, int index, boolean isSelected, boolean cellHasFocus) {
            setText(value.getText());
            setSelected(value.isSelected());
            setEnabled(list.isEnabled());
            setOpaque(true);
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setFont(list.getFont());
            setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
            // A JCheckBox does not paint its border by default, so without this the focus border
            // would not show.
            setBorderPainted(true);
            return this;
        }
    }
}
