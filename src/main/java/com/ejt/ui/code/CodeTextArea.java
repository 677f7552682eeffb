/*
 * A read-only monospaced text area that highlights the variable names a subclass supplies. Each
 * call to setText replaces the text and re-marks every whole-word occurrence of those names.
 */
package com.ejt.ui.code;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * A read-only area that shows code and marks the names of the variables that the code can use.
 */
public abstract class CodeTextArea extends JTextArea {
    private static final Highlighter.HighlightPainter VARIABLE_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xe0, 0xe8, 0xff));

    protected CodeTextArea() {
        setEditable(false);
        // Only the family changes to monospaced; the size of the default font is kept.
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }

    /**
     * Returns the names of the variables that are marked.
     */
    protected abstract List<String> getVariableNames();

    @Override
    public void setText(String text) {
        super.setText(text);
        setCaretPosition(0);
        Highlighter highlighter = getHighlighter();
        // Old highlights are removed first because their offsets belong to the previous text.
        highlighter.removeAllHighlights();
        for (String name : getVariableNames()) {
            // The \b anchors match whole words only, so the name "a" matches in "a + b" but not in
            // "abc". Pattern.quote makes any regex characters in a name literal.
            Matcher matcher = Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(getText());
            while (matcher.find()) {
                try {
                    highlighter.addHighlight(matcher.start(), matcher.end(), VARIABLE_PAINTER);
                } catch (BadLocationException e) {
                    // The offsets come from matching the text that was just set, so the checked
                    // exception is turned into an unchecked one.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
