/*
 * Edits the Java settings of the wizard's configuration: main class, arguments, VM parameters,
 * optionally version bounds, and the class path. The class path is edited in a working list,
 * classPathEntries, that the table model reads and writes and the buttons and add menu change.
 * loadFromConfig fills the fields and the list from the configuration. saveToConfig and
 * storeClassPath write them back. Before the list is changed or read, any open cell edit is
 * committed through stopEditing so the value lands on the right row. Choosing a main class first
 * stores the class path, so the classes are collected from the current table contents.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.classpath.ClassGroup;
import com.ejt.framework.classpath.ConcreteClasspath;
import com.ejt.framework.gui.ChooserUtil;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.ListSelectionDialog;
import com.ejt.framework.wizard.WizardPage;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.classpath.FileCollector;
import com.exe4j.config.items.ClassPath;
import com.exe4j.wizard.ConfigWizard;
import com.exe4j.wizard.steps.editors.EditorContexts;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.jidesoft.grid.CellEditorManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import net.miginfocom.swing.MigLayout;

/**
 * The step for how the executable starts Java: the main class, its arguments, the VM parameters
 * and the class path. The class path is a table whose entry cells are edited in the editor context
 * {@link EditorContexts#TEXT_CONTEXT}. Subclasses call {@link #init()} from their constructor.
 */
public abstract class JavaInvocationStepPage extends WizardPage {
    /**
     * Decides whether the version fields are laid out and saved; they are loaded in either case.
     */
    private final boolean standalone;
    /**
     * Working copy of the class path in table order; row i of the table is element i, and it
     * reaches the configuration only through storeClassPath.
     */
    private final List<ConfigEntry> classPathEntries = new ArrayList<>();
    private final ClassPathTableModel classPathModel = new ClassPathTableModel();
    private JTextField mainClassField;
    private JButton mainClassButton;
    private JTextField argumentsField;
    private JTextField vmParametersField;
    private JTextField minVersionField;
    private JTextField maxVersionField;
    private JTable classPathTable;
    private JButton addButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;

    /**
     * @param standalone true for an executable that sets its own Java version requirements on this
     *                   step; false if they are set elsewhere
     */
    protected JavaInvocationStepPage(ConfigWizard wizard, boolean standalone) {
        super(wizard, JavaInvocationStepPage.class.getName());
        this.standalone = standalone;
    }

    /**
     * Returns the collector that finds the classes of the class path for choosing the main class.
     */
    protected abstract FileCollector createFileCollector();

    /**
     * Returns the variable of the directory that relative class path entries refer to.
     */
    protected abstract String getDefaultDirectoryVariable();

    /**
     * Returns the prefix of the help IDs of the dialogs that the step opens.
     */
    public abstract String getDialogKeyPrefix();

    @Override
    protected String getTitle() {
        return "Configure the Java invocation";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        mainClassField = new JTextField();
        mainClassButton = ChooserUtil.createBrowseButton();
        argumentsField = new JTextField();
        vmParametersField = new JTextField();
        minVersionField = new JTextField(10);
        maxVersionField = new JTextField(10);
        classPathTable = new JTable(classPathModel);
        classPathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the kind column narrow so the entry column gets the remaining width.
        classPathTable.getColumnModel().getColumn(0).setMaxWidth(150);
        // Entry cells use the editor registered for String in the text context; if that is not a
        // TableCellEditor, the table's default editor for the column stays.
        CellEditor editor = CellEditorManager.getEditor(String.class, EditorContexts.TEXT_CONTEXT);
        if (editor instanceof TableCellEditor) {
            classPathTable.getColumnModel().getColumn(1).setCellEditor((TableCellEditor)editor);
        }
        addButton = new JButton("Add");
        removeButton = new JButton("Remove");
        upButton = new JButton("Move Up");
        downButton = new JButton("Move Down");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        mainClassButton.addActionListener(e -> chooseMainClass());
        addButton.addActionListener(e -> showAddMenu());
        removeButton.addActionListener(e -> removeEntry());
        // Offsets -1 and 1 swap the selected entry with its neighbour above or below.
        upButton.addActionListener(e -> moveEntry(-1));
        downButton.addActionListener(e -> moveEntry(1));
        // Keeps Remove, Move Up and Move Down enabled only where they can act on the current
        // selection.
        classPathTable.getSelectionModel().addListSelectionListener(e -> updateTableButtons());
    }

    @Override
    protected JPanel buildContent() {
        // Two columns with wrapping, so each label and its field form a row; hidemode 3 lets the
        // version rows take no space when they are not added.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2, hidemode 3", "[][grow]", "[][][]para[][][grow]"));
        panel.add(new JLabel("Main class:"));
        panel.add(ChooserUtil.createFieldWithButton(getVariableSupport().withVariableButton(mainClassField), mainClassButton), "growx");
        panel.add(new JLabel("Arguments:"));
        panel.add(getVariableSupport().withVariableButton(argumentsField), "growx");
        panel.add(new JLabel("VM parameters:"));
        panel.add(getVariableSupport().withVariableButton(vmParametersField), "growx");
        // Only a standalone page shows the version bounds.
        if (standalone) {
            panel.add(new JLabel("Minimum Java version:"));
            panel.add(minVersionField);
            panel.add(new JLabel("Maximum Java version:"));
            panel.add(maxVersionField);
        }
        panel.add(new JLabel("Class path:"), "spanx");
        panel.add(new DescriptionTextArea("Relative entries refer to the directory ${" + getDefaultDirectoryVariable() + "}."), "spanx, growx");
        // The table spans the button rows on the left, and the last row grows so the four buttons
        // stay at the top.
        JPanel tablePanel = new JPanel(new MigLayout("insets 0", "[grow][]", "[][][][][grow]"));
        tablePanel.add(new JScrollPane(classPathTable), "spany, grow");
        tablePanel.add(addButton, "growx, wrap");
        tablePanel.add(removeButton, "growx, wrap");
        tablePanel.add(upButton, "growx, wrap");
        tablePanel.add(downButton, "growx, wrap");
        panel.add(tablePanel, "spanx, grow");
        return panel;
    }

    private void showAddMenu() {
        // Read once when the menu opens and reused by the environment variable item.
        ArchiveSource project = getOwnerWizard().getBaseConfig();
        JPopupMenu menu = new JPopupMenu();
        addMenuItem(menu, "Directory", () -> chooseDirectory(ClassPath.DirectoryEntry::new));
        addMenuItem(menu, "Archive", this::chooseArchive);
        addMenuItem(menu, "Scan directory", () -> chooseDirectory(ClassPath.ScanDirectoryEntry::new));
        addMenuItem(menu, "Environment variable", () -> {
            addEntry(new ClassPath.EnvironmentVariableEntry(project));
            // addEntry has just selected the new row, so this opens its entry cell for the user to
            // type the variable name.
            classPathTable.editCellAt(classPathTable.getSelectedRow(), 1);
        });
        // Opens the menu just below the Add button.
        menu.show(addButton, 0, addButton.getHeight());
    }

    private static void addMenuItem(JPopupMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    /**
     * The factory is a constructor reference, so one method serves both plain and scanned
     * directory entries.
     */
    private void chooseDirectory(Function<ArchiveSource, ClassPath.PathElement> factory) {
        DirectoryChooser chooser = getOwnerWizard().getDirectoryChooser(false).parent(this).title("Choose directory");
        if (chooser.select()) {
            addPathEntry(factory.apply(getOwnerWizard().getBaseConfig()), chooser.getSelectedDirectory());
        }
    }

    private void chooseArchive() {
        FileChooser chooser = getOwnerWizard().getFileChooser(false).parent(this).title("Choose archive");
        if (chooser.select()) {
            addPathEntry(new ClassPath.ArchiveEntry(getOwnerWizard().getBaseConfig()), chooser.getSelectedFile());
        }
    }

    private void addPathEntry(ClassPath.PathElement entry, File file) {
        entry.setPath(file.getPath());
        addEntry(entry);
    }

    private void addEntry(ConfigEntry entry) {
        // Inserts after the selected row. With 3 rows and row 1 selected the entry goes to 2; with
        // no selection getSelectedRow is -1, row becomes 0, and the entry is appended at index 3.
        int row = classPathTable.getSelectedRow() + 1;
        if (row <= 0) {
            row = classPathEntries.size();
        }
        classPathEntries.add(row, entry);
        // The table must learn of the new row before it can be selected.
        classPathModel.fireTableRowsInserted(row, row);
        // Selecting the new row also lets callers find it through getSelectedRow.
        classPathTable.getSelectionModel().setSelectionInterval(row, row);
    }

    private void removeEntry() {
        int row = classPathTable.getSelectedRow();
        if (row >= 0) {
            // Commits an open edit while its row still holds the entry being edited; after the
            // removal the index would point to the next entry.
            stopEditing();
            classPathEntries.remove(row);
            classPathModel.fireTableRowsDeleted(row, row);
        }
    }

    private void moveEntry(int offset) {
        int row = classPathTable.getSelectedRow();
        int target = row + offset;
        // Rejects moves past either end: row 0 with offset -1 gives target -1 and nothing happens,
        // as does the last row with offset 1.
        if (row >= 0 && target >= 0 && target < classPathEntries.size()) {
            stopEditing();
            Collections.swap(classPathEntries, row, target);
            // Only the two swapped rows change, so only that span is repainted.
            classPathModel.fireTableRowsUpdated(Math.min(row, target), Math.max(row, target));
            // The selection follows the moved entry, so repeated clicks keep moving the same
            // entry.
            classPathTable.getSelectionModel().setSelectionInterval(target, target);
        }
    }

    private void stopEditing() {
        if (classPathTable.isEditing()) {
            // Stopping, not cancelling, the editor passes the typed text to setValueAt.
            classPathTable.getCellEditor().stopCellEditing();
        }
    }

    private void updateTableButtons() {
        int row = classPathTable.getSelectedRow();
        // Example with 3 rows and row 2 selected: Remove and Move Up are enabled, Move Down is not
        // because 2 is not below 3 - 1.
        removeButton.setEnabled(row >= 0);
        upButton.setEnabled(row > 0);
        downButton.setEnabled(row >= 0 && row < classPathEntries.size() - 1);
    }

    /**
     * Lets the user choose the main class among the classes of the class path.
     */
    private void chooseMainClass() {
        // Commits the open edit and stores the table so the collector, which reads the
        // configuration, sees the class path as shown.
        stopEditing();
        storeClassPath();
        // A sorted set orders the names for the dialog and merges a class found in more than one
        // group.
        TreeSet<String> classNames = new TreeSet<>();
        ConcreteClasspath classpath = createFileCollector().concreteClasspathEntries(null, Collections.singletonList(getExeConfig()));
        try {
            for (ClassGroup group : classpath.getGroups()) {
                for (ClassEntry classEntry : group) {
                    // Names with a dollar sign are skipped, as nested and anonymous classes have
                    // one in their binary names.
                    if (!classEntry.getClassName().contains("$")) {
                        classNames.add(classEntry.getClassName());
                    }
                }
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "The class path could not be read: " + e.getMessage(), "Main class", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Disposes of the class path on every exit, including the error return.
            classpath.dispose();
        }
        // Without any classes there is nothing to choose, so an information message replaces the
        // dialog.
        if (classNames.isEmpty()) {
            JOptionPane.showMessageDialog(this, "The class path contains no classes.", "Main class", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ListSelectionDialog<String> dialog = new ListSelectionDialog<String>(getOwnerWizard(), classNames, "Select Main Class", "Main class:", 500, 400) {
            @Override
            protected boolean isMultipleSelectionAllowed() {
                return false;
            }

            @Override
            protected String getHelpTopic() {
                // The help ID joins the subclass prefix with mainClass.
                return getDialogKeyPrefix() + "mainClass";
            }
        };
        // Preselects and scrolls to the current main class if it is in the list.
        dialog.getList().setSelectedValue(mainClassField.getText().trim(), true);
        dialog.setVisible(true);
        // The field changes only when the dialog was confirmed with a class selected.
        if (!dialog.isCanceled() && dialog.getSelectedItem() != null) {
            mainClassField.setText(dialog.getSelectedItem());
        }
    }

    private void storeClassPath() {
        // Replaces the contents of the list returned by getEntries(false) with the table's
        // entries, in table order.
        List<ConfigEntry> entries = getExeConfig().getJavaSettings().getClassPath().getEntries(false);
        entries.clear();
        entries.addAll(classPathEntries);
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        // Without a configuration the fields keep what they showed before.
        if (getExeConfig() == null) {
            return;
        }
        JavaSettings settings = getExeConfig().getJavaSettings();
        mainClassField.setText(settings.getMainClass(false));
        argumentsField.setText(settings.getArguments(false));
        vmParametersField.setText(settings.getVmParameters(false));
        // Version bounds are loaded even on a page that does not show or save them.
        minVersionField.setText(settings.getMinVersion());
        maxVersionField.setText(settings.getMaxVersion());
        // Ends any open edit before the list is replaced, so its text is not written to an entry
        // of the new list.
        stopEditing();
        classPathEntries.clear();
        classPathEntries.addAll(settings.getClassPath().<ConfigEntry>getEntries(false));
        // The whole list may differ, so all rows are refreshed and the buttons recomputed for the
        // new row count.
        classPathModel.fireTableDataChanged();
        updateTableButtons();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        // Commits text still in a cell editor so it is part of the stored class path.
        stopEditing();
        JavaSettings settings = getExeConfig().getJavaSettings();
        settings.setMainClass(mainClassField.getText().trim());
        settings.setArguments(argumentsField.getText().trim());
        settings.setVmParameters(vmParametersField.getText().trim());
        // A page that is not standalone leaves the configuration's version bounds as they were.
        if (standalone) {
            settings.setMinVersion(minVersionField.getText().trim());
            settings.setMaxVersion(maxVersionField.getText().trim());
        }
        storeClassPath();
    }

    @Override
    public boolean validateInput() {
        // Only the main class is required; an empty class path passes.
        return checkNotEmpty(ConfigWizard.JAVA_STEP, mainClassField, "main class");
    }

    /**
     * The rows of the class path table: the kind of each entry and its path or variable name.
     */
    private class ClassPathTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return classPathEntries.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Kind" : "Entry";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the entry column is editable; the kind is fixed by the entry's type.
            return columnIndex == 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ConfigEntry entry = classPathEntries.get(rowIndex);
            // Column 0 shows the kind; column 1 shows a path for ConfigElement entries, a variable
            // name for environment variable entries, and an empty string for anything else.
            if (columnIndex == 0) {
                return getKind(entry);
            } else if (entry instanceof ConfigElement) {
                return ((ConfigElement)entry).getPath(false);
            } else if (entry instanceof ClassPath.EnvironmentVariableEntry) {
                return ((ClassPath.EnvironmentVariableEntry)entry).getVariableName(false);
            }
            return "";
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            ConfigEntry entry = classPathEntries.get(rowIndex);
            // A null value is stored as an empty string, and surrounding blanks are trimmed.
            String text = value == null ? "" : value.toString().trim();
            // Entries of other types ignore the edit, yet the cell is still repainted with its
            // unchanged value.
            if (entry instanceof ConfigElement) {
                ((ConfigElement)entry).setPath(text);
            } else if (entry instanceof ClassPath.EnvironmentVariableEntry) {
                ((ClassPath.EnvironmentVariableEntry)entry).setVariableName(text);
            }
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        private String getKind(ConfigEntry entry) {
            // Tests run in order, and the first matching type picks the label; archive and file
            // entries share one label, and a type matched by none shows its simple class name.
            if (entry instanceof ClassPath.ScanDirectoryEntry) {
                return "Scan directory";
            } else if (entry instanceof ClassPath.DirectoryEntry) {
                return "Directory";
            } else if (entry instanceof ClassPath.ArchiveEntry || entry instanceof ClassPath.FileEntry) {
                return "Archive";
            } else if (entry instanceof ClassPath.PathListEntry) {
                return "Path list";
            } else if (entry instanceof ClassPath.EnvironmentVariableEntry) {
                return "Environment variable";
            }
            return entry.getClass().getSimpleName();
        }
    }
}
