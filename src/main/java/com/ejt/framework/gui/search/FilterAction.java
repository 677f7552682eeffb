/*
 * Swing action bound to Ctrl+F that asks for a text over the searchable view's table and hands it
 * to SearchSupport.selectNext, searching forward from the selected row.
 */
package com.ejt.framework.gui.search;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Asks for a search text and selects the next row of the searchable view that contains it.
 */
public class FilterAction extends AbstractAction {

    private final Searchable searchable;
    /**
     * The last entered text, offered again as the dialog's default; it starts empty.
     */
    private String lastText = "";

    public FilterAction(Searchable searchable) {
        super("Find");
        this.searchable = searchable;
        putValue(SHORT_DESCRIPTION, "Find a row by its text");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object input = JOptionPane.showInputDialog(searchable.getTable(), "Find text:", "Find", JOptionPane.PLAIN_MESSAGE, null, null, lastText);
        if (input == null) {
            return;
        }
        lastText = input.toString();
        // False covers an empty table, an empty text or no matching row, and each of these beeps.
        if (!SearchSupport.selectNext(searchable, lastText, SearchSupport.Direction.NEXT)) {
            searchable.getTable().getToolkit().beep();
        }
    }
}
