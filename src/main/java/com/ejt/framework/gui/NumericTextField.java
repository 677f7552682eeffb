/*
 * A text field whose document filter removes every character that is not a digit, or an allowed
 * dot or underscore, from typed or pasted text before it enters the document.
 */
package com.ejt.framework.gui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that accepts only digits and, if allowed, dots and underscores.
 */
public class NumericTextField extends JTextField {
    private boolean dotsAllowed;
    private boolean underscoresAllowed;

    public NumericTextField(int columns) {
        super(columns);
        ((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                // Inserts and replacements both pass through the filter; pasting "1a2.3" with dots
                // not allowed inserts "123".
                super.insertString(fb, offset, filter(text), attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                super.replace(fb, offset, length, filter(text), attrs);
            }
        });
    }

    /**
     * The flag is read on each edit, so it affects only later input and leaves text already in the
     * field as it is.
     */
    public void setDotsAllowed(boolean dotsAllowed) {
        this.dotsAllowed = dotsAllowed;
    }

    public void setUnderscoresAllowed(boolean underscoresAllowed) {
        this.underscoresAllowed = underscoresAllowed;
    }

    private String filter(String text) {
        // Null passes through unchanged, so a replace without text still just deletes.
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || (dotsAllowed && c == '.') || (underscoresAllowed && c == '_')) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
