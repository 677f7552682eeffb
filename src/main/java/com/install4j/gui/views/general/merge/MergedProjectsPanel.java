/*
 * Edits the list of projects merged into the current project as a JTable over a private model
 * whose list the panel owns. Adding, removing, moving and cell edits each change that list in
 * place, fire the matching table event and mark the step modified. setMergedProjects copies the
 * given list in, and getMergedProjects commits an open cell edit before returning a copy. The
 * selected row decides which buttons and the two snapshot actions are enabled. Synchronizing reads
 * the selected project's components and copies its file sets that are missing by name into the
 * current project.
 */
package com.install4j.gui.views.general.merge;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.SwingHelper;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.ComponentsConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.files.RootConfig;
import com.install4j.config.merge.MergedProjectConfig;
import com.install4j.gui.Install4jProjectFilter;
import com.install4j.gui.views.general.MergedProjectsStep;
import com.install4j.gui.views.project.snapshot.SnapshotView;
import com.install4j.gui.views.snapshot.actions.OpenInNewWindowAction;
import com.install4j.gui.views.snapshot.actions.SynchronizeFileSetsAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the projects that are merged into the current project. For each project, the user
 * chooses whether it is merged at all and which of its parts are merged.
 */
public class MergedProjectsPanel extends JPanel implements SnapshotView {

    /**
     * Extension filter for the file chooser, written without a dot; the matching description is
     * built from PROJECT_EXTENSION in addProject.
     */
    private static final String[] PROJECT_PATTERNS = {"install4j"};

    private final MergedProjectsStep step;
    /**
     * The panel reads, replaces and mutates the model's projects list directly, so every change
     * must be followed by a fire call on this model.
     */
    private final ProjectTableModel tableModel = new ProjectTableModel();
    private final JTable table = new JTable(tableModel);
    private final JButton addButton = new JButton("Add Project");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Move Up");
    private final JButton downButton = new JButton("Move Down");
    /**
     * Both actions get this panel as their view; it implements openInNewWindow and
     * synchronizeFileSets, and updateButtons enables the actions only while a row is selected.
     */
    private final OpenInNewWindowAction openAction = new OpenInNewWindowAction(this);
    private final SynchronizeFileSetsAction synchronizeAction = new SynchronizeFileSetsAction(this);

    public MergedProjectsPanel(MergedProjectsStep step) {
        super(new BorderLayout(0, 5));
        this.step = step;
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 1 is the project file path, the only String column; the other five are Boolean
        // and stay narrow as check boxes.
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        // Two rows, since one flow row is as wide at its minimum as all six buttons together and
        // would hold every step of the main window wider than a small screen.
        JPanel listButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        listButtonPanel.add(addButton);
        listButtonPanel.add(removeButton);
        listButtonPanel.add(upButton);
        listButtonPanel.add(downButton);
        JPanel projectButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        projectButtonPanel.add(new JButton(openAction));
        projectButtonPanel.add(new JButton(synchronizeAction));
        // Stacks the two flow rows one above the other with equal height and a 5 pixel gap.
        JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));
        buttonPanel.add(listButtonPanel);
        buttonPanel.add(projectButtonPanel);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        addButton.addActionListener(e -> addProject());
        removeButton.addActionListener(e -> {
            // Commits a value still being edited, or drops it if the editor rejects it, so no open
            // editor stays bound to a row index that the removal below shifts.
            if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
            int row = table.getSelectedRow();
            if (row >= 0) {
                // The deletion event changes the table selection, which runs updateButtons through
                // the selection listener.
                tableModel.projects.remove(row);
                tableModel.fireTableRowsDeleted(row, row);
                step.modified();
            }
        });
        upButton.addActionListener(e -> moveSelected(-1));
        downButton.addActionListener(e -> moveSelected(1));
        // The button states follow every selection change; the call below sets them once for the
        // empty table with no selection.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        updateButtons();
    }

    public void setMergedProjects(List<MergedProjectConfig> projects) {
        // Copies the list, so adding, removing and moving rows never change the caller's list; the
        // MergedProjectConfig objects are shared, though, and cell edits change them directly.
        tableModel.projects = new ArrayList<>(projects);
        tableModel.fireTableDataChanged();
        updateButtons();
    }

    public List<MergedProjectConfig> getMergedProjects() {
        // Commits a value still being typed, so the returned list includes it.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        return new ArrayList<>(tableModel.projects);
    }

    private void addProject() {
        // Passes the current project file and the project file filter; a null result means the
        // user cancelled and ends the method without a change.
        File file = SwingHelper.chooseFile(this, step.getGuiContext().getProjectFile(), "Choose Project To Merge", PROJECT_PATTERNS, "Project files (*" + Install4jProjectFilter.PROJECT_EXTENSION + ")");
        if (file == null) {
            return;
        }
        // A new entry starts enabled, with files, launchers, installer applications and styles all
        // merged.
        MergedProjectConfig project = new MergedProjectConfig(step.getGuiContext().currentConfig());
        project.setProjectFile(file.getPath());
        project.setEnabled(true);
        project.setMergeFiles(true);
        project.setMergeLaunchers(true);
        project.setMergeInstallerApplications(true);
        project.setMergeStyles(true);
        tableModel.projects.add(project);
        // The project is appended, so its row is the last one; with three projects already listed
        // it becomes row 3.
        int row = tableModel.projects.size() - 1;
        tableModel.fireTableRowsInserted(row, row);
        // Selecting the new row runs updateButtons through the selection listener.
        table.setRowSelectionInterval(row, row);
        step.modified();
    }

    /**
     * The offset is -1 or +1. With four rows and row 3 selected, +1 gives target 4, which is out
     * of range, so nothing moves; with row 2 selected, -1 removes index 2 and inserts it at index
     * 1.
     */
    private void moveSelected(int offset) {
        int row = table.getSelectedRow();
        int target = row + offset;
        if (row < 0 || target < 0 || target >= tableModel.projects.size()) {
            return;
        }
        MergedProjectConfig project = tableModel.projects.remove(row);
        tableModel.projects.add(target, project);
        // A data-changed event clears the JTable selection, so the moved row is selected again on
        // the next line.
        tableModel.fireTableDataChanged();
        table.setRowSelectionInterval(target, target);
        step.modified();
    }

    /**
     * Example with three rows: row 0 enables Down but not Up, row 2 enables Up but not Down, and
     * no selection (-1) disables all buttons and actions.
     */
    private void updateButtons() {
        int row = table.getSelectedRow();
        removeButton.setEnabled(row >= 0);
        upButton.setEnabled(row > 0);
        downButton.setEnabled(row >= 0 && row < tableModel.projects.size() - 1);
        openAction.setEnabled(row >= 0);
        synchronizeAction.setEnabled(row >= 0);
    }

    @Override
    public void openInNewWindow() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            try {
                // The entry's resolved project file opens in a new window; an IOException is shown
                // as an error and leaves the table unchanged.
                Install4JApplication.getInstance().openProject(tableModel.projects.get(row).resolveProjectFile(), null);
            } catch (IOException e) {
                Install4JGui.showMessage(this, "Project could not be opened", e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * File sets are matched by name. An added file set gets the installation roots that the merged
     * project gives it.
     */
    @Override
    public void synchronizeFileSets() {
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The file sets are added to the currently edited configuration.
        ProjectTemplateConfig project = step.getGuiContext().currentConfig();
        ComponentsConfig components = project.getComponentsConfig();
        ComponentsConfig mergedComponents;
        try {
            // Reads the merged project through the current configuration; if it can't be read, an
            // error is shown and nothing is added.
            mergedComponents = project.openProject(tableModel.projects.get(row)).getComponentsConfig();
        } catch (IOException e) {
            Install4JGui.showMessage(this, "Project could not be read", e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Both sides compare names from getName(false), so the match uses the same form of the
        // name.
        List<String> names = components.getRoots().stream().map(root -> root.getName(false)).collect(Collectors.toList());
        // Example: this project has roots "A" and "B" and the merged one has "B" and "C", so only
        // "C" is missing.
        List<RootConfig> missing = mergedComponents.getRoots().stream().filter(root -> !names.contains(root.getName(false))).collect(Collectors.toList());
        if (missing.isEmpty()) {
            Install4JGui.showMessage(this, "Synchronize File Sets", "All file sets of the merged project exist in this project.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String message = "The merged project has file sets that do not exist in this project:\n" + missing.stream().map(root -> root.getName(false)).collect(Collectors.joining("\n")) + "\n\nDo you want to add them?";
        // Any answer other than YES leaves this project unchanged.
        if (Install4JGui.showOptionDialog(this, "Synchronize File Sets", message, MessageOption.YES, MessageOption.NO, JOptionPane.QUESTION_MESSAGE) != MessageOption.YES) {
            return;
        }
        for (RootConfig mergedRoot : missing) {
            // Only the name is copied; the new root has its own id, which is why the loop below
            // reattaches folders by that id.
            RootConfig root = new RootConfig(project);
            root.setName(mergedRoot.getName(false));
            components.getRoots().add(root);
            // Each file set of the merged project whose root id matches the merged root is copied
            // with its location and attached to the new root's id.
            for (FolderConfig mergedFolder : mergedComponents.getFileSets()) {
                if (mergedFolder.getRootId().equals(mergedRoot.getId())) {
                    FolderConfig folder = new FolderConfig(project);
                    folder.setLocation(mergedFolder.getLocation(false));
                    folder.setRootId(root.getId());
                    components.getFileSets().add(folder);
                }
            }
        }
        // The step is marked modified once, after all roots and folders have been added.
        step.modified();
        // The other steps show the added file sets once they are loaded again.
        step.getGuiContext().getContentView().activateViews();
    }

    /**
     * Column order in getValueAt and setValueAt must match the columns array; the default case
     * handles column 5, Styles.
     */
    private class ProjectTableModel extends AbstractTableModel {
        private final String[] columns = {"Enabled", "Project file", "Files", "Launchers", "Installer applications", "Styles"};
        /**
         * Replaced as a whole by setMergedProjects; changed in place by the panel's buttons.
         */
        private List<MergedProjectConfig> projects = new ArrayList<>();

        @Override
        public int getRowCount() {
            return projects.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Boolean columns get JTable's check box renderer and editor; column 1 gets a text
            // editor.
            return columnIndex == 1 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is editable, so the project path can also be typed by hand.
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            MergedProjectConfig project = projects.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return project.isEnabled();
                case 1:
                    return project.getProjectFile();
                case 2:
                    return project.isMergeFiles();
                case 3:
                    return project.isMergeLaunchers();
                case 4:
                    return project.isMergeInstallerApplications();
                default:
                    return project.isMergeStyles();
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            MergedProjectConfig project = projects.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // The check box editor supplies a Boolean, which is unboxed here.
                    project.setEnabled((Boolean)value);
                    break;
                case 1:
                    // A null value becomes an empty path and text is trimmed, so " a.install4j "
                    // is stored as "a.install4j".
                    project.setProjectFile(value == null ? "" : value.toString().trim());
                    break;
                case 2:
                    project.setMergeFiles((Boolean)value);
                    break;
                case 3:
                    project.setMergeLaunchers((Boolean)value);
                    break;
                case 4:
                    project.setMergeInstallerApplications((Boolean)value);
                    break;
                default:
                    project.setMergeStyles((Boolean)value);
            }
            // Every cell edit notifies the table and marks the step modified.
            fireTableCellUpdated(rowIndex, columnIndex);
            step.modified();
        }
    }
}
