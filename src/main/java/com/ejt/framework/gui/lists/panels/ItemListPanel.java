package com.ejt.framework.gui.lists.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel with a list of items. Subclasses register their listeners in {@link #initListeners()},
 * which runs once the components exist.
 */
public abstract class ItemListPanel<E> extends JPanel {

    private final Component owner;
    private final DefaultListModel<E> listModel = new DefaultListModel<>();
    private final JList<E> list = new JList<>(listModel);

    protected ItemListPanel(Component owner) {
        super(new BorderLayout());
        this.owner = owner;
        add(new JScrollPane(list), BorderLayout.CENTER);
        initListeners();
    }

    /**
     * Registers listeners. Registers none here.
     */
    protected void initListeners() {
    }

    /**
     * Returns the component that owns this panel, used as parent of its dialogs.
     */
    public Component getOwnerComponent() {
        return owner;
    }

    public JList<E> getList() {
        return list;
    }

    public void setItems(List<? extends E> items) {
        listModel.clear();
        for (E item : items) {
            listModel.addElement(item);
        }
    }

    public List<E> getItems() {
        List<E> items = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            items.add(listModel.get(i));
        }
        return items;
    }
}
