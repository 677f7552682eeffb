package com.ejt.framework.gui.list;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Single-selection list of values of one type.
 */
public class GenericList<E> extends JList<E> {

    public GenericList(ListModel<E> model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
