/*
 * A text field whose document filter passes every insertion and replacement through one check. The
 * check drops characters outside minChar to maxChar and cuts what is left to the room remaining
 * under maxLength. The range is read on each edit, so setMinChar and setMaxChar affect later
 * typing and pasting but not text already in the field.
 */
package com.ejt.framework.gui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field of limited length that accepts only characters within a range, for example the
 * octal digits '0' to '7'.
 */
public class CharRangeTextField extends JTextField {
    private final int maxLength;
    private char minChar = Character.MIN_VALUE;
    private char maxChar = Character.MAX_VALUE;

    public CharRangeTextField(int maxLength) {
        super(maxLength);
        this.maxLength = maxLength;
        ((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                // An insertion is handled as a replacement of zero characters, so both paths share
                // the range filter and the length limit.
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                String accepted = filter(text);
                // The room is counted as if the replaced characters were already gone. For
                // example, with maxLength 4, the text "0123" and one character selected, room is 4
                // - 3 = 1.
                int room = maxLength - (fb.getDocument().getLength() - length);
                if (accepted.length() > room) {
                    // Room is negative when the text outside the replaced part already exceeds
                    // maxLength; Math.max then inserts nothing instead of failing.
                    accepted = accepted.substring(0, Math.max(0, room));
                }
                super.replace(fb, offset, length, accepted, attrs);
            }
        });
    }

    public void setMinChar(char minChar) {
        this.minChar = minChar;
    }

    public void setMaxChar(char maxChar) {
        this.maxChar = maxChar;
    }

    private String filter(String text) {
        // Null becomes an empty string, so a replacement still removes the selected characters.
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Both bounds are inclusive, and the defaults span every char.
            if (c >= minChar && c <= maxChar) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
