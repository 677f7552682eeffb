/*
 * Shows a label above a scrollable list and lets the user pick one or more items with OK or a
 * double click. The constructor stores label and size, runs setupDialog, and only then fills the
 * list, because the model exists only once setupComponents has created it. The selection listener
 * and the mouse listener both read the selection of the same list. The OK button stays enabled
 * only while at least one item is selected.
 */
package com.ejt.framework.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Lets the user choose items from a list. OK is enabled while an item is selected, and a double
 * click chooses an item.
 */
public class ListSelectionDialog<T> extends BaseDialog {
    private final String label;
    private final int width;
    private final int height;
    private DefaultListModel<T> listModel;
    private JList<T> list;

    /**
     * The items may be null and set later with {@link #setItems(Collection)}.
     */
    public ListSelectionDialog(DialogParent owner, Collection<? extends T> items, String title, String label, int width, int height) {
        super(owner);
        // Assigned before setupDialog so that createContentPanel and the size getters see the
        // values if setupDialog calls them.
        this.label = label;
        this.width = width;
        this.height = height;
        setTitle(title);
        setupDialog();
        if (items != null) {
            setItems(items);
        }
    }

    /**
     * Returns true if several items may be chosen.
     */
    protected boolean isMultipleSelectionAllowed() {
        return true;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        listModel = new DefaultListModel<>();
        list = new JList<>(listModel);
        // The hook is read only here, so its answer fixes the selection mode for the life of the
        // list; a subclass that returns false gets single selection.
        list.setSelectionMode(isMultipleSelectionAllowed() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        list.addListSelectionListener(e -> updateOkButton());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selection check means a double click never confirms an empty choice.
                if (e.getClickCount() == 2 && list.getSelectedIndex() > -1) {
                    okPressed();
                }
            }
        });
        // Sets the initial state, so OK starts disabled until an item is selected.
        updateOkButton();
    }

    private void updateOkButton() {
        getOkButton().setEnabled(list.getSelectedIndex() > -1);
    }

    @Override
    protected JComponent createContentPanel() {
        // One growing column; the label row keeps its natural height and the second row takes all
        // extra space, so the list fills the dialog.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new JLabel(label));
        panel.add(new JScrollPane(list), "grow");
        return panel;
    }

    @Override
    protected int getDefaultWidth() {
        return width;
    }

    @Override
    protected int getDefaultHeight() {
        return height;
    }

    public JList<T> getList() {
        return list;
    }

    /**
     * Replaces the items of the list; nothing is selected afterwards.
     */
    public void setItems(Collection<? extends T> items) {
        // Clearing the model also drops the selection; the call at the end then disables OK. The
        // collection must not be null.
        listModel.clear();
        for (T item : items) {
            listModel.addElement(item);
        }
        updateOkButton();
    }

    /**
     * Returns the first selected item, or null.
     */
    public T getSelectedItem() {
        // With several items selected, this is the item at the lowest selected index.
        return list.getSelectedValue();
    }

    public List<T> getSelectedItems() {
        return list.getSelectedValuesList();
    }
}
