/*
 * An error dialog with an icon and message line above a scrolling, read-only details area.
 * setMessage and setDetails use the fields that setupComponents creates, so they work only after
 * it has run.
 */
package com.ejt.framework.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Shows an error message with details, such as a stack trace, below it.
 */
public class ErrorDialog extends BaseDialog {
    private JLabel messageLabel;
    private JTextArea detailsArea;

    /**
     * The dialog belongs to the window of the component; null gives a dialog without owner.
     */
    public ErrorDialog(Component parent) {
        // A Window parent is used as it is; any other component gives its window ancestor, which
        // is null when it is in no window. A null parent gives null.
        super(parent == null || parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent));
        setupDialog();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setText(details);
        // Moving the caret to the start keeps the scroll pane at the top of long details, such as
        // a stack trace.
        detailsArea.setCaretPosition(0);
    }

    @Override
    protected String getDialogTitle() {
        return "Error";
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        messageLabel = new JLabel(" ", UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEADING);
        detailsArea = new JTextArea();
        detailsArea.setEditable(false);
    }

    @Override
    protected void setupButtons() {
        super.setupButtons();
        // Only the cancel button is hidden; the other buttons from BaseDialog stay.
        getCancelButton().setVisible(false);
    }

    @Override
    protected JComponent createContentPanel() {
        // One growing column. The wrap setting puts each component on its own row: the message
        // first, then an unrelated gap, then the details row, which takes the extra height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"));
        panel.add(messageLabel);
        JScrollPane scrollPane = new JScrollPane(detailsArea);
        // This gives the initial size of the details area; the grow constraint lets it take extra
        // space when the dialog is resized.
        scrollPane.setPreferredSize(new Dimension(600, 300));
        panel.add(scrollPane, "grow");
        return panel;
    }
}
