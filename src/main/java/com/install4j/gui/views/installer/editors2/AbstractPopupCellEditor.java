/*
 * Table cell editor that shows a property value in a combo box but opens a modal OK/cancel dialog
 * in place of a drop-down popup. Each owner panel gets one dialog. The dialog is kept in a weak
 * map that the subclass supplies and is built through createEditor on first use.
 * getTableCellEditorComponent must run before showPopup, since it records the property row that
 * showPopup passes to the dialog. The dialog opens on a later event-queue pass; unless it is
 * canceled, its value goes back into the combo box, and a non-editable cell also ends editing.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.KeyStrokeUtil;
import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.properties.DisplayTexts;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.MultilineStringComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.AbstractComboBoxCellEditor;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * T is the dialog type: it must be both an OkCancelDialog and a ValueEditor, so showPopup can open
 * it modally and move the property and value in and out.
 */
public abstract class AbstractPopupCellEditor<T extends OkCancelDialog & ValueEditor> extends AbstractComboBoxCellEditor {
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
  private static final KeyStroke SPACE_KEY = KeyStroke.getKeyStroke(' ');
  /**
   * Editable cells open the dialog with Alt+E, because Space has to keep typing into the text
   * field; read-only cells use Space.
   */
  private static final KeyStroke EDIT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK);

  private BeanEditorPanel owner;
  private Property currentProperty;
  private boolean editable;

  protected AbstractPopupCellEditor(BeanEditorPanel owner, boolean editable) {
    this.owner = owner;
    this.editable = editable;
    _comboBox = createAbstractComboBox();
    customizeAbstractComboBox();
    _comboBox.setEditable(editable);
  }

  protected abstract WeakHashMap<BeanEditorPanel, T> getCache();

  protected abstract T createEditor();

  public AbstractComboBox createAbstractComboBox() {
    return new EditorComboBox();
  }

  protected BeanEditorPanel getOwner() {
    return owner;
  }

  protected Property getProperty() {
    return currentProperty;
  }

  protected T getEditor() {
    // computeIfAbsent keyed by the owner panel makes every cell of one panel share one dialog; the
    // weak keys let the entry go once nothing else holds the panel.
    return getCache().computeIfAbsent(owner, beanEditorPanel -> createEditor());

  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Assumes the table model is a PropertyTableModel; the row's Property is kept for showPopup
    // and gives the combo box its value type.
    currentProperty = ((PropertyTableModel)table.getModel()).getPropertyAt(row);
    _comboBox.setType(currentProperty.getType());
    _comboBox.setSelectedItem(value);
    _comboBox.setBorder(BorderFactory.createEmptyBorder());
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  public void showEditor() {
    showPopup(_comboBox);
  }

  private void showPopup(final AbstractComboBox comboBox) {
    // invokeLater opens the dialog only after the current key or click event has finished being
    // handled.
    EventQueue.invokeLater(() -> {
      final T editor = getEditor();
      editor.setEditedProperty(currentProperty);
      // commitEdit runs first, so text typed into an editable cell is the value handed to the
      // dialog rather than the older selection.
      comboBox.commitEdit();
      editor.setEditedValue(comboBox.getSelectedItem());
      onEditorShown(editor);
      // The GUI context is flagged as saving while the modal setVisible call blocks; the finally
      // resets the flag even if showing the dialog throws.
      owner.getGuiContext().setSaving(true);
      try {
        editor.setVisible(true);
      } finally {
        owner.getGuiContext().setSaving(false);
      }
      // A canceled dialog leaves the combo box untouched; an editable cell stays in edit mode
      // after OK, while a read-only cell commits at once.
      if (!editor.isCanceled()) {
        comboBox.setSelectedItem(editor.getEditedValue());
        if (!editable) {
          stopCellEditing();
        }
      }
    });
  }

  /**
   * Hook run after the dialog has received its property and value and just before it is shown;
   * empty by default.
   */
  protected void onEditorShown(T editor) {
  }

  private class EditorComboBox extends MultilineStringComboBox {
    private String text;

    private EditorComboBox() {
      this._popupButton.setToolTipText("Edit" + KeyStrokeUtil.getKeyStrokeText(getToggleKeyStroke()));
      ((JComponent)this._editor).setBorder(ContextSensitiveCellEditor.DEFAULT_CELL_EDITOR_BORDER);
    }

    protected void showPopupPanel() {
      AbstractPopupCellEditor.this.showPopup(this);
    }

    /**
     * No popup panel is built, because showPopupPanel opens the dialog instead.
     */
    public PopupPanel createPopupComponent() {
      return null;
    }

    public AbstractComboBox.EditorComponent createEditorComponent() {
      AbstractComboBox.EditorComponent cellEditor = new AbstractComboBox.DefaultTextFieldEditorComponent(this, String.class) {
        // For read-only cells the field shows a single-line form of the text, while the full text
        // is kept in the text field of the combo box and returned by getText.
        public void setText(String s) {
          if (editable)
            super.setText(s);
          else {
            super.setText(DisplayTexts.toSingleLine(s));
            text = s;
          }
        }

        public String getText() {
          if (editable)
            return super.getText();
          else
            return text;
        }
      };
      cellEditor.setBorder(EMPTY_BORDER);
      final JComponent editorComponent = (JComponent)cellEditor.getEditorComponent();
      // A fresh object serves as the action key, binding the toggle keystroke to opening the
      // dialog while the text field has focus.
      Object showActionId = new Object();
      editorComponent.getInputMap(WHEN_FOCUSED).put(getToggleKeyStroke(), showActionId);
      editorComponent.getActionMap().put(showActionId, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          AbstractPopupCellEditor.this.showPopup(EditorComboBox.this);
        }
      });

      return cellEditor;
    }

    public AbstractButton createButtonComponent() {
      JButton button = new JButton("...");
      Dimension preferredSize = button.getPreferredSize();
      // Keeps the button's preferred height but fixes its width at 20 pixels.
      preferredSize.width = 20;
      button.setPreferredSize(preferredSize);
      SectionPanels.applyButtonStyle(button);
      button.setToolTipText("Show editor [Space]");
      return button;
    }

    private KeyStroke getToggleKeyStroke() {
      return editable ? EDIT_KEY : SPACE_KEY;
    }
  }
}
