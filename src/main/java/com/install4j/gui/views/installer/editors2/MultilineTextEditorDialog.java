package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the value of a property as multi-line text. Subclasses convert other value types to and
 * from the text.
 */
public class MultilineTextEditorDialog extends OkCancelDialog implements ValueEditor {
    private final JLabel label = new JLabel();
    private final JTextArea textArea = new JTextArea(15, 60);

    public MultilineTextEditorDialog(BeanEditorPanel owner) {
        super(owner.getParentWindow());
        setupDialog();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(label, BorderLayout.NORTH);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        return panel;
    }

    protected JTextArea getTextArea() {
        return textArea;
    }

    @Override
    public void setEditedProperty(Property property) {
        setTitle("Edit " + property.getDisplayName());
        label.setText(getLabelText(property));
    }

    protected String getLabelText(Property property) {
        return property.getDisplayName() + ":";
    }

    @Override
    public void setEditedValue(Object value) {
        String text = formatValue(value);
        textArea.setText(text == null ? "" : text);
        textArea.setCaretPosition(0);
    }

    @Override
    public Object getEditedValue() {
        return parseValue(textArea.getText());
    }

    /**
     * Converts the edited text into the property value.
     */
    protected Object parseValue(String text) {
        return text;
    }

    /**
     * Converts the property value into the edited text; null gives an empty text area.
     */
    protected String formatValue(Object object) {
        return object == null ? null : object.toString();
    }
}
