/*
 * Provides a popup cell editor whose shared dialog picks property names from the properties that
 * PropertiesCellRenderer.getDescriptors reports for a bean panel. The cell value is a String array
 * of names: setEditedValue stores it in selectedNames, and onEditorShown fills the list with the
 * current descriptors, selecting those whose names are stored. Selection therefore depends on
 * setEditedValue running before setDescriptors. On return only selected list items count, so
 * stored names that match no current descriptor are dropped.
 */
package com.install4j.gui.views.installer.editors2.properties;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors2.AbstractPopupCellEditor;
import com.install4j.gui.views.installer.editors2.ValueEditor;
import com.jidesoft.grid.Property;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a list of property names by selecting them among the properties of the bean that the
 * property sheet shows.
 */
public class PropertiesCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, PropertySelectionDialog> editorCache = new WeakHashMap<>();

    /**
     * Kept per editor, while the dialog is shared per owner, so the choices are reloaded into the
     * shared dialog by onEditorShown.
     */
    private final BeanPanel<?> beanPanel;

    public PropertiesCellEditor(BeanPanel<?> beanPanel) {
        // The cache key is the bean panel's owner, so editors for different bean panels of one
        // owner share one dialog.
        super(beanPanel.getOwner(), false);
        this.beanPanel = beanPanel;
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, PropertySelectionDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new PropertySelectionDialog(getOwner());
    }

    /**
     * Descriptors are read from this editor's bean panel here rather than when the dialog is
     * built, because the cached dialog can serve another bean panel later.
     */
    @Override
    protected void onEditorShown(OkCancelDialog editor) {
        ((PropertySelectionDialog)editor).setDescriptors(PropertiesCellRenderer.getDescriptors(beanPanel));
    }

    private static class PropertySelectionDialog extends OkCancelDialog implements ValueEditor {
        private final DefaultListModel<PropertyDescriptor> listModel = new DefaultListModel<>();
        private final JList<PropertyDescriptor> list = new JList<>(listModel);
        private List<String> selectedNames = new ArrayList<>();

        PropertySelectionDialog(BeanEditorPanel owner) {
            super(owner.getParentWindow());
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            list.setCellRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // Shows the descriptor's display name instead of its toString; every list
                    // element is assumed to be a PropertyDescriptor.
                    return super.getListCellRendererComponent(list, ((PropertyDescriptor)value).getDisplayName(), index, isSelected, cellHasFocus);
                }
            });
            setupDialog();
        }

        @Override
        protected JComponent createCenterPanel() {
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", "[][grow, fill]"));
            panel.add(new JLabel("Select the properties (Ctrl-click selects several):"));
            // The scroll pane gets a preferred size of 300 by 300 pixels.
            panel.add(new JScrollPane(list), "w 300, h 300");
            return panel;
        }

        void setDescriptors(List<PropertyDescriptor> descriptors) {
            // The list is rebuilt from scratch. Each index is recorded before addElement, so
            // listModel.size() is the index the descriptor is about to take: with selectedNames
            // [b] and descriptors a, b, c, b lands at index 1 and only row 1 is selected.
            listModel.clear();
            List<Integer> selectedIndices = new ArrayList<>();
            for (PropertyDescriptor descriptor : descriptors) {
                if (selectedNames.contains(descriptor.getName())) {
                    selectedIndices.add(listModel.size());
                }
                listModel.addElement(descriptor);
            }
            list.setSelectedIndices(selectedIndices.stream().mapToInt(Integer::intValue).toArray());
        }

        @Override
        public void setEditedProperty(Property property) {
            setTitle("Edit " + property.getDisplayName());
        }

        @Override
        public void setEditedValue(Object value) {
            // Copies the array into a mutable list; any other value, including null, means nothing
            // is selected.
            selectedNames = value instanceof String[] ? new ArrayList<>(Arrays.asList((String[])value)) : new ArrayList<>();
        }

        @Override
        public Object getEditedValue() {
            List<String> names = new ArrayList<>();
            // Names come back in list order, not the order of the incoming array, and an empty
            // array results when nothing is selected.
            for (PropertyDescriptor descriptor : list.getSelectedValuesList()) {
                names.add(descriptor.getName());
            }
            return names.toArray(new String[0]);
        }
    }
}
