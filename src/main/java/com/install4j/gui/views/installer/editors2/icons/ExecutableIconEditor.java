/*
 * Provides a popup cell editor whose dialog edits the custom icon of the application selected in
 * the screens and actions step. Dialogs come from a static map keyed by owner panel, so an
 * instance reuses the dialog made for its owner. The dialog keeps the edited FileListValue in a
 * field: the embedded IconPanel reads that field through readValue and hands new values to
 * writeValue, which leads to storeIcon. setEditedValue must run before the dialog is used, because
 * it loads the panel from the cell value.
 */
package com.install4j.gui.views.installer.editors2.icons;

import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.gui.views.filechooser.icon.FileListValue;
import com.install4j.gui.views.filechooser.icon.IconPanel;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors2.AbstractPopupCellEditor;
import com.install4j.gui.views.installer.editors2.ValueEditor;
import com.install4j.runtime.beans.applications.Application;
import com.jidesoft.grid.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edits the executable icon of the application that is selected in the screens and actions step.
 * The dialog starts from the cell value; an accepted icon is written to the application config and
 * its bean, because the icon property itself stores nothing.
 */
public class ExecutableIconEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, IconDialog> editorCache = new WeakHashMap<>();

    public ExecutableIconEditor(ScreensAndActionsStep step) {
        super(step, false);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, IconDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        // The cast holds because the only constructor passes a ScreensAndActionsStep as the owner.
        return new IconDialog((ScreensAndActionsStep)getOwner());
    }

    private static class IconDialog extends OkCancelDialog implements ValueEditor {
        private final ScreensAndActionsStep step;
        private final IconPanel iconPanel;
        // the icon shown when the dialog opened, replaced by the accepted one
        private FileListValue value = new FileListValue();

        IconDialog(ScreensAndActionsStep step) {
            super(step.getParentWindow());
            this.step = step;
            // The anonymous IconPanel is bound to this dialog: it reads the dialog's value field
            // and sends new values to storeIcon rather than keeping them itself.
            iconPanel = new IconPanel(step.getGuiContext()) {
                @Override
                protected FileListValue readValue() {
                    return value;
                }

                @Override
                protected void writeValue(FileListValue newValue) {
                    storeIcon(newValue);
                }

                @Override
                protected boolean checkNotEmpty(JTextField textField, String elementName) {
                    // Whitespace-only text counts as empty; the warning is parented to the dialog,
                    // and focus returns to the field so the user can correct it.
                    if (!textField.getText().trim().isEmpty()) {
                        return true;
                    }
                    JOptionPane.showMessageDialog(IconDialog.this, "Please enter the " + elementName + ".", "Missing input", JOptionPane.WARNING_MESSAGE);
                    textField.requestFocusInWindow();
                    return false;
                }

                @Override
                protected boolean checkTableNotEmpty(RowTableModel model, String elementName) {
                    if (!model.getRows().isEmpty()) {
                        return true;
                    }
                    JOptionPane.showMessageDialog(IconDialog.this, "Please add at least one " + elementName + ".", "Missing input", JOptionPane.WARNING_MESSAGE);
                    return false;
                }

                @Override
                protected String getAddIconTitle() {
                    return "Add icon to application";
                }

                @Override
                public void modified() {
                    // edits are only applied when the dialog is accepted
                }
            };
            // iconPanel is assigned before setupDialog, since createCenterPanel returns that
            // field.
            setupDialog();
        }

        @Override
        protected JComponent createCenterPanel() {
            return iconPanel;
        }

        @Override
        public void setEditedProperty(Property property) {
            setTitle("Edit " + property.getDisplayName());
        }

        @Override
        public void setEditedValue(Object editedValue) {
            // A null or non-FileListValue cell resets to an empty FileListValue before loadValue
            // refreshes the panel.
            value = editedValue instanceof FileListValue ? (FileListValue)editedValue : new FileListValue();
            iconPanel.loadValue();
        }

        @Override
        public Object getEditedValue() {
            return value;
        }

        @Override
        protected void doOk() {
            // saveValue and super.doOk run only when the panel reports valid input, so invalid
            // input keeps the dialog open with nothing stored.
            if (iconPanel.isValueValid()) {
                iconPanel.saveValue();
                super.doOk();
            }
        }

        /**
         * Writes the icon to the selected application; without a selection only the edited value
         * changes.
         */
        private void storeIcon(FileListValue newValue) {
            // The field is updated first so getEditedValue returns the new icon even when the
            // early return below is taken.
            value = newValue;
            ApplicationConfig application = step.getSelectedApplication();
            if (application == null) {
                return;
            }
            // Each image file is wrapped as an ExternalFile by its path, and the resulting list is
            // passed to the bean in one call.
            Application bean = (Application)application.getOrInstantiateBean();
            bean.setUseCustomIcon(newValue.isUseIcon());
            List<ExternalFile> imageFiles = new ArrayList<>();
            for (File file : newValue.getImageFiles()) {
                imageFiles.add(new ExternalFile(file.getPath()));
            }
            bean.setCustomIconImageFiles(imageFiles);
            application.setCustomIcoFile(newValue.getIconFile());
            application.setCustomIcnsFile(newValue.getIcnsFile());
            // The step is marked modified only after both the bean and the config are written;
            // without a selected application this call is skipped.
            step.modified();
        }
    }
}
