/*
 * Appends lines to a read-only styled text pane, turning TextStyles marker sequences into
 * character attributes and tagging link runs with a private attribute. appendLine scans each line
 * and, whenever a marker switches style, flushes the text gathered so far with the old attributes,
 * then scrolls to the end. One mouse handler reads the link attribute under the pointer to set the
 * hand cursor and, on a left click, notifies the link listeners.
 */
package com.ejt.framework.gui.output;

import com.ejt.framework.gui.text.TextStyles;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Read-only log view that appends lines with {@link TextStyles} markup. Clicking a link fires an
 * ActionEvent with this pane as source and the link's title as action command.
 */
public class OutputPane extends JTextPane {

    /**
     * Key under which createAttributes stores a link's argument; getLinkAt reads it back from the
     * character element under the mouse.
     */
    private static final String LINK_ATTRIBUTE = "outputPane.link";

    private final TextStyles textStyles = new TextStyles();
    private final List<ActionListener> linkListeners = new ArrayList<>();
    private JScrollPane scrollPane;

    public OutputPane() {
        setEditable(false);
        // One adapter handles both clicks and movement, so it is registered as both mouse and
        // motion listener below.
        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                String link = getLinkAt(e);
                if (link != null && e.getButton() == MouseEvent.BUTTON1) {
                    fireLink(link);
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                setCursor(getLinkAt(e) != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public void addLinkListener(ActionListener listener) {
        linkListeners.add(listener);
    }

    public void removeLinkListener(ActionListener listener) {
        linkListeners.remove(listener);
    }

    /**
     * Sets the scroll pane that is scrolled to the bottom after each appended line.
     */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /**
     * Makes the pane non-editable while keeping it focusable, so text can still be selected and
     * copied.
     */
    public void makeReadOnly() {
        setEditable(false);
        setFocusable(true);
    }

    /**
     * Appends one line. Markers in the line switch the style for the rest of it.
     */
    public void appendLine(String line) {
        StyledDocument document = getStyledDocument();
        AttributeSet current = SimpleAttributeSet.EMPTY;
        StringBuilder text = new StringBuilder();
        int i = 0;
        try {
            while (i < line.length()) {
                char c = line.charAt(i);
                // A marker at the last index has no code after it, so it is kept as plain text.
                // Before switching style, the buffered text is inserted with the old attributes.
                if (c == TextStyles.MARKER && i + 1 < line.length()) {
                    insert(document, text, current);
                    char code = line.charAt(i + 1);
                    // Skips marker and code. An argument runs to ARGUMENT_END, or to the line's
                    // end if that is missing: with marker, code, "abc", ARGUMENT_END, "x", the
                    // argument is "abc" and scanning resumes at "x".
                    i += 2;
                    String argument = null;
                    if (TextStyles.hasArgument(code)) {
                        int end = line.indexOf(TextStyles.ARGUMENT_END, i);
                        argument = line.substring(i, end < 0 ? line.length() : end);
                        i = end < 0 ? line.length() : end + 1;
                    }
                    // The new set replaces the current one, so styles do not add up across
                    // markers.
                    current = createAttributes(code, argument);
                } else {
                    text.append(c);
                    i++;
                }
            }
            // The newline joins the last run and takes its style.
            text.append('\n');
            insert(document, text, current);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (scrollPane != null) {
            JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
            // Laying out first lets the scroll bar's maximum include the new line before it is
            // scrolled to.
            scrollPane.validate();
            scrollBar.setValue(scrollBar.getMaximum());
        } else {
            setCaretPosition(document.getLength());
        }
    }

    /**
     * Removes all text.
     */
    public void clear() {
        setText("");
    }

    /**
     * Merges the attributes TextStyles gives (none if null) and, for a link code, stores the
     * argument so a click can report it.
     */
    private AttributeSet createAttributes(char code, String argument) {
        AttributeSet attributes = textStyles.getAttributes(code, argument);
        SimpleAttributeSet set = new SimpleAttributeSet();
        if (attributes != null) {
            set.addAttributes(attributes);
        }
        if (code == TextStyles.LINK_CODE) {
            set.addAttribute(LINK_ATTRIBUTE, argument);
        }
        return set;
    }

    private static void insert(StyledDocument document, StringBuilder text, AttributeSet attributes) throws BadLocationException {
        // Empty buffers are skipped, so back-to-back markers insert nothing; the buffer is cleared
        // after each insert.
        if (text.length() > 0) {
            document.insertString(document.getLength(), text.toString(), attributes);
            text.setLength(0);
        }
    }

    private String getLinkAt(MouseEvent e) {
        int position = viewToModel2D(e.getPoint());
        // viewToModel2D gives a negative value where it finds no position; a position at the
        // document end has no character and is rejected too.
        if (position < 0 || position >= getStyledDocument().getLength()) {
            return null;
        }
        Object link = getStyledDocument().getCharacterElement(position).getAttributes().getAttribute(LINK_ATTRIBUTE);
        return link instanceof String ? (String)link : null;
    }

    private void fireLink(String link) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, link);
        // A copy is iterated so a listener can add or remove listeners during the event.
        for (ActionListener listener : new ArrayList<>(linkListeners)) {
            listener.actionPerformed(event);
        }
    }
}
