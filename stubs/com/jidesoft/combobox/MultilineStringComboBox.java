// Stands in for MultilineStringComboBox of JIDE's commercial combo boxes
// (com.jidesoft.combobox), which jide-oss does not contain.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A combo box for strings that may span several lines: the field shows the text, the popup edits
 * it in a text area and "OK" takes it over.
 */
public class MultilineStringComboBox extends AbstractComboBox {
    public MultilineStringComboBox() {
        setType(String.class);
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, String.class);
    }

    @Override
    public PopupPanel createPopupComponent() {
        commitEdit();
        Object item = getSelectedItem();
        PopupPanel panel = new PopupPanel(new BorderLayout(0, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JTextArea textArea = new JTextArea(item == null ? "" : item.toString());
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(Math.max(getWidth(), 300), 150));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> panel.setSelectedObject(textArea.getText()));
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(okButton, BorderLayout.EAST);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
