/*
 * Edits tree node names in a text field wrapped by a TextFieldDecorator, keeps keyboard focus
 * inside that field, and hands focus back to focusTarget when editing ends. Before each edit, the
 * field's preferred width is recomputed from the node text and the room left in the tree's parent.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.TextFieldCellEditor;
import com.exe4j.gui.fields.TextFieldDecorator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;

public class ConfigTreeCellEditor extends TextFieldCellEditor {
    private JTextField textField;
    private JComponent focusTarget;
    private TextFieldDecorator factory;

    public ConfigTreeCellEditor(final JTextField textField, TextFieldCellEditor.EditListener listener, JComponent focusTarget, TextFieldDecorator factory) {
        this(textField, listener, focusTarget, factory, true);
    }

    /**
     * With addListener false, initEditor is not called, so the field is not wired to the listener
     * here.
     */
    protected ConfigTreeCellEditor(final JTextField textField, TextFieldCellEditor.EditListener listener, JComponent focusTarget, TextFieldDecorator factory, boolean addListener) {
        this.textField = textField;
        this.focusTarget = focusTarget;
        this.factory = factory;
        if (addListener) {
            initEditor(textField, listener);
        }
    }

    // Reimplemented to ensure that the focus is reset to the right component.
    public boolean stopCellEditing() {
        // Without a focus target, stopping reports success without calling the superclass, and
        // cancelling below does nothing.
        if (focusTarget == null) {
            return true;
        }
        boolean b = super.stopCellEditing();
        if (b) {
            // Focus moves only when editing actually stopped, so a rejected value leaves focus in
            // the field.
            focusTarget.requestFocus();
        }
        return b;
    }

    public void cancelCellEditing() {
        if (focusTarget == null) {
            return;
        }
        super.cancelCellEditing();
        focusTarget.requestFocus();
    }

    public JTextField getTextField() {
        return textField;
    }

    protected JComponent createEditorComponent(final JTextField txtField) {
        JComponent editorComp = factory.decorate(txtField);
        // Re-set everything except the text field to non-focusable
        editorComp.setFocusable(false);
        // Making the wrapper a focus cycle root and its other direct children non-focusable keeps
        // traversal on the text field.
        editorComp.setFocusCycleRoot(true);
        for (int i = 0; i < editorComp.getComponentCount(); i++) {
            Component c = editorComp.getComponent(i);
            if (c != txtField) {
                c.setFocusable(false);
            }
        }
        return editorComp;
    }

    public Component getTreeCellEditorComponent(final JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // The selected path's bounds are used, not the edited row; when no bounds come back, the
        // previous preferred size is kept.
        Rectangle bounds = tree.getPathBounds(tree.getSelectionPath());
        if (bounds != null) {
            String text = value.toString();
            FontMetrics fontMetrics = textField.getFontMetrics(textField.getFont());
            Insets insets = textField.getInsets();
            // Width is the text width plus insets, capped by the parent width minus bounds.x minus
            // 50, but never below twelve 'm' widths; e.g. 'm' = 10, text 84, room 300 gives
            // max(120, min(300, 84)) = 120.
            int preferredWidth = Math.max(fontMetrics.charWidth('m') * 12,
                    Math.min(tree.getParent().getWidth() - 20 - bounds.x - 30, fontMetrics.stringWidth(text) + insets.left + insets.right));
            Dimension preferredSize = textField.getPreferredSize();
            preferredSize.width = preferredWidth;
            textField.setPreferredSize(preferredSize);
        }
        return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
    }
}
