/*
 * Installs a combo box renderer together with a key selection manager that matches a typed
 * character against the text the renderer shows, not the item's toString. Each installation
 * creates one JList and passes it to the renderer on every lookup.
 */
package com.ejt.framework.gui;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo box helpers.
 */
public class ComboBoxUtil {

    private ComboBoxUtil() {
    }

    /**
     * Sets the renderer and lets typed characters select the next item whose rendered text starts
     * with them.
     */
    public static <E> void installRenderer(JComboBox<E> comboBox, ListCellRenderer<? super E> renderer) {
        comboBox.setRenderer(renderer);
        // The renderer needs a list argument; this one is created once and reused for every key.
        JList<E> list = new JList<>();
        comboBox.setKeySelectionManager((key, model) -> selectByRenderedText(key, model, comboBox, renderer, list));
    }

    private static <E> int selectByRenderedText(char key, ComboBoxModel<?> model, JComboBox<E> comboBox, ListCellRenderer<? super E> renderer, JList<E> list) {
        int size = model.getSize();
        int start = comboBox.getSelectedIndex();
        String prefix = String.valueOf(key).toLowerCase();
        for (int offset = 1; offset <= size; offset++) {
            // The search starts after the selection, wraps around and checks each item once,
            // ending with the selected one. For example, with size 5 and index 3 selected it
            // checks 4, 0, 1, 2, 3; with no selection (-1) it checks 0 to 4.
            int index = (start + offset + size) % size;
            @SuppressWarnings("unchecked")
            E item = (E)model.getElementAt(index);
            Component component = renderer.getListCellRendererComponent(list, item, index, false, false);
            // Components other than labels fall back to the item's string form.
            String text = component instanceof JLabel ? ((JLabel)component).getText() : String.valueOf(item);
            if (text != null && text.toLowerCase().startsWith(prefix)) {
                return index;
            }
        }
        // -1 means no match, and JComboBox keeps its current selection.
        return -1;
    }
}
