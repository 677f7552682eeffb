// Stands in for AbstractComboBox of JIDE's commercial combo boxes (com.jidesoft.combobox), which
// jide-oss does not contain.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A combo box made of an editor component and a button that opens a popup panel. The selected
 * item is shown in the editor as the text its converter gives; {@link #commitEdit()} turns the
 * edited text back into the selected item.
 */
public abstract class AbstractComboBox extends JPanel {
    protected EditorComponent _editor;
    protected AbstractButton _popupButton;

    private Class<?> type = String.class;
    private ConverterContext converterContext;
    private Object selectedItem;
    private boolean editable = true;

    /**
     * Builds the editor and the button through the create methods, which subclasses override.
     */
    protected AbstractComboBox() {
        super(new BorderLayout());
        _editor = createEditorComponent();
        _popupButton = createButtonComponent();
        _popupButton.addActionListener(e -> showPopupPanel());
        add(_editor, BorderLayout.CENTER);
        add(_popupButton, BorderLayout.EAST);
    }

    public abstract EditorComponent createEditorComponent();

    /**
     * Creates the content of the popup, or returns null for a combo box without one.
     */
    public abstract PopupPanel createPopupComponent();

    public AbstractButton createButtonComponent() {
        return new JButton("\u25BE");
    }

    public EditorComponent getEditor() {
        return _editor;
    }

    /**
     * Shows the popup panel below the combo box. Selecting an object in it makes that the
     * selected item.
     */
    protected void showPopupPanel() {
        PopupPanel panel = createPopupComponent();
        if (panel == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(panel);
        panel.setSelectedObject(getSelectedItem());
        panel.addPropertyChangeListener(PopupPanel.SELECTED_OBJECT_PROPERTY, e -> {
            setSelectedItem(e.getNewValue());
            popup.setVisible(false);
        });
        popup.show(this, 0, getHeight());
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Sets the class of the items, which chooses the converter.
     */
    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        Object old = selectedItem;
        selectedItem = item;
        _editor.setText(toText(item));
        firePropertyChange("selectedItem", old, item);
    }

    /**
     * Makes the text in the editor the selected item. A combo box that is not editable has no
     * typed text, so its selected item stays.
     */
    public void commitEdit() {
        if (!editable) {
            return;
        }
        String text = _editor.getText();
        if (type == null || type == String.class || type == Object.class) {
            selectedItem = text;
        } else {
            selectedItem = text == null || text.isEmpty() ? null : ObjectConverterManager.fromString(text, type, converterContext);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets whether the text can be typed into the editor.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        Component c = _editor.getEditorComponent();
        if (c instanceof JTextField) {
            ((JTextField)c).setEditable(editable);
        }
    }

    private String toText(Object item) {
        if (item == null) {
            return "";
        }
        String text = ObjectConverterManager.toString(item, type != null ? type : item.getClass(), converterContext);
        return text == null ? "" : text;
    }

    /**
     * The part of the combo box that shows and edits the selected item as text.
     */
    public abstract static class EditorComponent extends JPanel {
        protected EditorComponent() {
            super(new BorderLayout());
        }

        public abstract String getText();

        public abstract void setText(String text);

        /**
         * Returns the component that receives the keyboard input.
         */
        public abstract Component getEditorComponent();
    }

    /**
     * An editor component made of a text field.
     */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        private final JTextField textField = new JTextField();
        private final Class<?> type;

        public DefaultTextFieldEditorComponent(AbstractComboBox comboBox, Class<?> type) {
            this.type = type;
            textField.setBorder(null);
            add(textField, BorderLayout.CENTER);
        }

        public Class<?> getType() {
            return type;
        }

        @Override
        public String getText() {
            return textField.getText();
        }

        @Override
        public void setText(String text) {
            textField.setText(text);
        }

        @Override
        public Component getEditorComponent() {
            return textField;
        }
    }
}
