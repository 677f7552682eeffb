/*
 * Edits a map from language ID to ExternalFile through a two-column table backed by a list of
 * string pairs. setFiles keeps the caller's map, copies its entries into the rows and refreshes
 * the table, so it must run before OK is pressed. Add, Remove and the two file buttons change the
 * rows directly and fire the matching model events. Chosen or created files go through the
 * FileSelector into the selected row. On OK the rows are written back into the same map, and the
 * listener is told.
 */
package com.install4j.gui.views.installer.editors2.files;

import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.framework.util.ModificationListener;
import com.exe4j.config.variables.VariableHandler;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.views.filechooser.FileSelector;
import com.install4j.gui.views.filechooser.GuiProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits comment files per language: a table of language IDs and file paths. The map given to
 * setFiles is rewritten when the dialog is closed with OK.
 */
public class CommentFileDialog extends OkCancelDialog {
    private static final String[] COLUMN_NAMES = {"Language ID", "File"};

    private final ModificationListener listener;
    private final FileContentType fileContentType;
    private final FileSelector fileSelector;
    /**
     * Each row is a two-element array holding the language ID and the path. The table model reads
     * and writes these arrays in place.
     */
    private final List<String[]> rows = new ArrayList<>();
    private final FilesTableModel tableModel = new FilesTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * The caller's map, stored by setFiles and then cleared and refilled by okPressed.
     */
    private Map<String, ExternalFile> files;

    /**
     * @param variableHandler the variables that may be used in the paths
     * @param listener notified when the edited files are accepted
     * @param fileContentType the kind of file, shown in the dialog
     */
    public CommentFileDialog(GuiProvider parent, VariableHandler variableHandler, ModificationListener listener, FileContentType fileContentType, FileSelector fileSelector) {
        super(parent.getGuiContext());
        this.listener = listener;
        this.fileContentType = fileContentType;
        this.fileSelector = fileSelector;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Commits a running cell edit when the table loses focus, for example when a button is
        // clicked, so typed text reaches the rows.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setupDialog();
    }

    @Override
    protected String getTitleText() {
        return "Comment Files";
    }

    @Override
    protected JComponent createCenterPanel() {
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> addRow(""));
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> removeSelectedRow());
        JButton chooseButton = new JButton("Choose File ...");
        // A null result leaves the table unchanged, because setSelectedFile returns early.
        chooseButton.addActionListener(e -> setSelectedFile(fileSelector.selectFile(e)));
        JButton createButton = new JButton("New File ...");
        createButton.addActionListener(e -> setSelectedFile(fileSelector.createFile(e)));

        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[grow, fill][fill]", "[][][][][][grow]"));
        String kind = fileContentType == FileContentType.HTML ? "HTML or text" : "text";
        panel.add(new JLabel("The " + kind + " files with the comments, one per language ID. An empty language ID stands for all other languages:"), "span 2");
        // The table spans the rows of the four buttons and the growing last row.
        panel.add(new JScrollPane(table), "spany 5, grow, w 450, h 200");
        panel.add(addButton);
        panel.add(removeButton);
        panel.add(chooseButton);
        panel.add(createButton);
        return panel;
    }

    /**
     * Loads the files to edit; the same map receives the result.
     */
    public void setFiles(Map<String, ExternalFile> files) {
        this.files = files;
        rows.clear();
        for (Map.Entry<String, ExternalFile> entry : files.entrySet()) {
            // The rows hold only the paths; ExternalFile objects are rebuilt from the trimmed text
            // on OK.
            rows.add(new String[]{entry.getKey(), entry.getValue().getPath()});
        }
        tableModel.fireTableDataChanged();
    }

    @Override
    protected void okPressed() {
        // Ends an active edit first, so text still in the cell editor is stored in the rows before
        // they are read.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        files.clear();
        for (String[] row : rows) {
            // Rows with a blank path are dropped, and IDs and paths are trimmed. A later row with
            // the same trimmed ID replaces an earlier one: rows ("de", "a.txt") and (" de ",
            // "b.txt") leave only de mapped to b.txt.
            if (!row[1].trim().isEmpty()) {
                files.put(row[0].trim(), new ExternalFile(row[1].trim()));
            }
        }
        // The listener is notified before the base class closes the dialog.
        listener.modified();
        super.okPressed();
    }

    private void addRow(String languageId) {
        rows.add(new String[]{languageId, ""});
        int index = rows.size() - 1;
        tableModel.fireTableRowsInserted(index, index);
        // The new row is selected, so Choose File and New File fill this row.
        table.getSelectionModel().setSelectionInterval(index, index);
    }

    private void removeSelectedRow() {
        int index = table.getSelectedRow();
        if (index >= 0) {
            if (table.isEditing()) {
                // A pending edit is dropped, so the cell editor does not write its text back into
                // a removed or shifted row.
                table.getCellEditor().cancelCellEditing();
            }
            rows.remove(index);
            tableModel.fireTableRowsDeleted(index, index);
        }
    }

    /**
     * Puts the chosen file into the selected row, or into a new row if none is selected.
     */
    private void setSelectedFile(File file) {
        if (file == null) {
            return;
        }
        int index = table.getSelectedRow();
        // With no selection, a blank row is added and then filled, so the chosen path is kept.
        if (index < 0) {
            addRow("");
            index = rows.size() - 1;
        }
        rows.get(index)[1] = file.getPath();
        tableModel.fireTableRowsUpdated(index, index);
    }

    private class FilesTableModel extends AbstractTableModel {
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
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return rows.get(rowIndex)[columnIndex];
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Null is stored as empty text, so okPressed can trim every cell.
            rows.get(rowIndex)[columnIndex] = value == null ? "" : value.toString();
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }
}
