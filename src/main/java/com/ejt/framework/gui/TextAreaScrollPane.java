package com.ejt.framework.gui;

import javax.swing.JTextArea;

/**
 * A scroll pane for a text area that always shows the vertical scroll bar, so wrapped text does
 * not jump when the bar appears.
 */
public class TextAreaScrollPane extends ComponentScrollPane {

    public TextAreaScrollPane(JTextArea textArea) {
        super(textArea);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
    }
}
