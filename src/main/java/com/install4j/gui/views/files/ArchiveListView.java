/*
 * Shows a read-only, sortable table of the project's file sets, one row each with the set's
 * location, its ID and the name of the root it belongs to. Rows are rebuilt from the current
 * configuration by refresh, which runs on activation and on each display, and deactivation empties
 * the table. The nested table model holds the rows as string arrays and tells the table whenever
 * they are replaced.
 */
package com.install4j.gui.views.files;

import com.install4j.config.ComponentsConfig;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.files.RootConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.ContainerView;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Files step that lists the installation roots of the distribution tree with their IDs and file
 * sets. Each installation root is packed as an archive of its own, so installers can select them
 * by their IDs.
 */
public class ArchiveListView extends ChildView {
    private static final String STEP_NAME = "install4j.steps.files.fileSets";

    private FileSetTableModel tableModel;
    private JTable table;

    public ArchiveListView(ContainerView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "File Sets";
    }

    @Override
    public String getDescription() {
        return "In this step, you see the file sets of the distribution tree. Installer actions and the API refer to file sets by their IDs.";
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        tableModel = new FileSetTableModel();
        table = new JTable(tableModel);
        // Clicking a column header sorts the rows.
        table.setAutoCreateRowSorter(true);
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(new JScrollPane(table), constraints);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            refresh();
        } else {
            // An empty list rather than null keeps getRowCount and getValueAt working while the
            // view is inactive.
            tableModel.setRows(new ArrayList<>());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Without an open project nothing is listed, and the table keeps the rows it had.
        if (getGuiContext().currentConfig() == null) {
            return;
        }
        ComponentsConfig config = getGuiContext().currentConfig().getComponentsConfig();
        List<String[]> rows = new ArrayList<>();
        for (FolderConfig fileSet : config.getFileSets()) {
            // An empty location is shown as the installation directory; e.g. a set with location
            // "" and root id "" gives the row Installation directory, its ID, Default file set.
            rows.add(new String[]{fileSet.getLocation(false).isEmpty() ? "Installation directory" : fileSet.getLocation(false), fileSet.getId(), getRootName(config, fileSet.getRootId())});
        }
        tableModel.setRows(rows);
    }

    /**
     * An empty root id stands for the default file set.
     */
    private static String getRootName(ComponentsConfig config, String rootId) {
        // A null or empty id, or an id that matches no root, falls through to the default label.
        if (rootId != null && !rootId.isEmpty()) {
            for (RootConfig root : config.getRoots()) {
                if (root.getId().equals(rootId)) {
                    return root.getName(false);
                }
            }
        }
        return "Default file set";
    }

    private static class FileSetTableModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Installation root", "ID", "File set"};

        private List<String[]> rows = new ArrayList<>();

        /**
         * The given list is kept as it is and the change event makes the table and its sorter read
         * all rows again.
         */
        private void setRows(List<String[]> rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column index picks the array element, in the order of COLUMNS: location, ID,
            // root name.
            return rows.get(rowIndex)[columnIndex];
        }
    }
}
