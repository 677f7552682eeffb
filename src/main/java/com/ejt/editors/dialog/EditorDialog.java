package com.ejt.editors.dialog;

import com.ejt.framework.gui.BaseDialog;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog that edits a text. Subclasses may replace the text area by overriding
 * {@link #getMainComponent()}, {@link #setContent(String)} and {@link #getContent()}.
 */
public class EditorDialog extends BaseDialog {
    private final JTextArea textArea = new JTextArea(20, 60);

    public EditorDialog(Window owner) {
        super(owner);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
    }

    /**
     * Returns the component that edits the text.
     */
    public JComponent getMainComponent() {
        return textArea;
    }

    public void setContent(String content) {
        setupDialog();
        textArea.setText(content);
        textArea.setCaretPosition(0);
    }

    public String getContent() {
        return textArea.getText();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(getMainComponent());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setupDialog();
        }
        super.setVisible(visible);
    }
}
