/*
 * Keeps an editable copy of an application's installer variables as Row objects shown in a table.
 * Edits change only the rows and set the changed flag, and applyChanges alone writes them back,
 * rebuilding the application's variable list in table order. setApplication first writes pending
 * edits into the old application, then loads the new one. activate reloads only when nothing is
 * pending, so edits survive a tab switch. Marking a change and applying it both call
 * owner.modified.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.variables.TypedVariable;
import com.install4j.config.variables.VariableType;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Tab of an application that edits the installer variables it predefines: name, value, type and
 * description of each variable. The rows are loaded when the tab is shown and written back into
 * the application by applyChanges.
 */
public class InstallerVariablesPanel extends JPanel {
    /**
     * Column order must match the switch cases of the model; column 2, Type, gets a combo box
     * editor.
     */
    private static final String[] COLUMN_NAMES = {"Name", "Value", "Type", "Description"};

    private final BeanEditorPanel owner;
    private final List<Row> rows = new ArrayList<>();
    private final VariablesTableModel tableModel = new VariablesTableModel();
    private final JTable table = new JTable(tableModel);
    private ApplicationConfig application;
    /**
     * True from the first edit until reload or applyChanges resets it.
     */
    private boolean changed;

    public InstallerVariablesPanel(BeanEditorPanel owner) {
        this.owner = owner;
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The Type column edits with a combo box listing every VariableType value.
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<>(VariableType.values())));
        // This JTable client property ends editing when focus leaves the table, so a value being
        // typed is not left in the editor when the user clicks elsewhere.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> addRow());
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> removeSelectedRows());

        setLayout(new BorderLayout(0, 5));
        add(new JLabel("Installer variables that are set when the application starts:"), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0, wrap 1", "[fill]"));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        add(buttonPanel, BorderLayout.EAST);
    }

    /**
     * Writes pending edits into the previous application and loads the rows of the new one.
     */
    public void setApplication(ApplicationConfig application) {
        // Identity check: setting the same application again does nothing and keeps unsaved rows.
        if (application != this.application) {
            // Runs while the field still holds the old application, so pending edits go to that
            // application.
            applyChanges();
            this.application = application;
            reload();
        }
    }

    /**
     * Called when the tab is shown; reloads the rows unless there are unsaved edits.
     */
    public void activate() {
        if (!changed) {
            reload();
        }
    }

    /**
     * Replaces the rows with the variables of the application and discards unsaved edits.
     */
    public void reload() {
        // Cancels instead of committing, because reloading discards edits anyway.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        rows.clear();
        if (application != null) {
            // The variable list is read without a type, so each element is cast to TypedVariable.
            for (Object variable : application.getExtraFiles().getVariables()) {
                rows.add(new Row((TypedVariable)variable));
            }
        }
        // Reset before the event, so the reloaded rows count as unchanged.
        changed = false;
        tableModel.fireTableDataChanged();
    }

    /**
     * Writes the rows into the variable list of the application if they were edited; rows
     * without a name are dropped.
     */
    @SuppressWarnings("unchecked")
    public void applyChanges() {
        // A committed edit runs setValueAt, which sets changed even when the value is equal, so
        // the check below then passes.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // With no edits or no application, the application's list is left as it is.
        if (!changed || application == null) {
            return;
        }
        List<TypedVariable> variables = application.getExtraFiles().getVariables();
        // The list is rebuilt in row order, so removed rows drop out and the order follows the
        // table.
        variables.clear();
        for (Row row : rows) {
            // A row whose name is blank after trimming is dropped, such as an added row that was
            // never named.
            if (row.name.trim().isEmpty()) {
                continue;
            }
            // Existing variables are updated as the same objects; new rows create a variable under
            // the application's root.
            TypedVariable variable = row.variable != null ? row.variable : new TypedVariable(application.getRoot());
            // Only the name is trimmed; value and description are stored as typed.
            variable.setName(row.name.trim());
            variable.setValue(row.value);
            variable.setValueType(row.type);
            variable.setDescription(row.description);
            variables.add(variable);
        }
        changed = false;
        owner.modified();
    }

    private void addRow() {
        // A row without a variable starts with empty texts and the STRING type.
        rows.add(new Row(null));
        int index = rows.size() - 1;
        tableModel.fireTableRowsInserted(index, index);
        markChanged();
        // Selects the name cell as lead, so Tab goes on to the value of this row.
        table.changeSelection(index, 0, false, false);
        // Starts editing the name cell and focuses its editor, so typing goes straight into the
        // new row.
        table.editCellAt(index, 0);
        table.getEditorComponent().requestFocusInWindow();
    }

    private void removeSelectedRows() {
        if (table.isEditing()) {
            // Editing is cancelled before the row indices change.
            table.getCellEditor().cancelCellEditing();
        }
        int[] selectedRows = table.getSelectedRows();
        // Removes from the highest index down so earlier removals don't shift later ones; with
        // rows 1 and 3 selected, 3 is removed first, then 1.
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            rows.remove(selectedRows[i]);
        }
        // With no selection, nothing is marked changed.
        if (selectedRows.length > 0) {
            tableModel.fireTableDataChanged();
            markChanged();
        }
    }

    private void markChanged() {
        changed = true;
        owner.modified();
    }

    /**
     * The edited state of one variable; variable is null for a new row.
     */
    private static class Row {
        /**
         * The variable the row was loaded from; applyChanges updates it instead of creating a new
         * one.
         */
        private final TypedVariable variable;
        private String name;
        private String value;
        private VariableType type;
        private String description;

        Row(TypedVariable variable) {
            this.variable = variable;
            name = variable == null ? "" : variable.getName();
            value = variable == null ? "" : variable.getValue();
            type = variable == null ? VariableType.STRING : variable.getValueType();
            description = variable == null ? "" : variable.getDescription();
        }
    }

    private class VariablesTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMN_NAMES[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Gives the Type column the VariableType class; the other columns are plain text.
            return column == 2 ? VariableType.class : String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return row.name;
                case 1:
                    return row.value;
                case 2:
                    return row.type;
                default:
                    return row.description;
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    row.name = value == null ? "" : value.toString();
                    break;
                case 1:
                    row.value = value == null ? "" : value.toString();
                    break;
                case 2:
                    // A null type falls back to STRING.
                    row.type = value == null ? VariableType.STRING : (VariableType)value;
                    break;
                default:
                    row.description = value == null ? "" : value.toString();
                    break;
            }
            // Every edit marks the panel changed, even when the value is the same as before.
            markChanged();
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }
}
