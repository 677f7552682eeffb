package com.ejt.framework.gui.table.rows;

import com.ejt.framework.gui.CellEditorSupport;
import com.ejt.framework.gui.commands.MenuSpec;
import com.ejt.framework.gui.commands.ToolBarSpec;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.ejt.framework.gui.menu.MenuManager;
import com.ejt.framework.gui.table.tree.RowTreeTable;
import com.ejt.framework.gui.table.tree.RowTreeTableModel;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * View of rows in a table with a tool bar and a context menu: rows can be added, removed, moved
 * and edited in place. The columns come from {@link #getColumnDefinitions()}; rows may have child
 * rows, which are shown below them while they are expanded. Subclasses call {@link #initTable()}
 * (or {@link #initialize()}) from their constructor once their own state is set.
 */
public abstract class RowTableModel<E extends Row> extends JPanel implements ListSelectionListener, CellEditorSupport.Owner {

    /**
     * Which rows are removed again when the editing of a new row is cancelled.
     */
    public enum EmptyRowPolicy {
        /** The row is kept. */
        NONE,
        /** The row is removed if all of its cells are empty. */
        ALL_EMPTY
    }

    private final Component owner;
    private RowTreeTableModel treeModel;
    private RowTreeTable table;
    private JToolBar toolBar;
    private JPopupMenu popupMenu;
    private final List<Action> registeredActions = new ArrayList<>();
    /**
     * The group of the tool bar entries that registerMenuItems adds.
     */
    protected static final String toolBarGroup = MenuManager.TOOL_BAR_GROUP;

    private Action addAction;
    private Action deleteAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private Action enableAction;
    private Action disableAction;
    private JButton enableButton;
    private boolean active;
    private boolean adjusting;
    private boolean changed;
    // set once the table has been created
    private boolean tableInitialized;

    protected RowTableModel(Component owner) {
        super(new BorderLayout());
        this.owner = owner;
    }

    /**
     * Creates the table, the actions and the tool bar. Only the first call does so, so a subclass
     * and its own subclass may both call this from their constructors.
     */
    protected void initTable() {
        if (tableInitialized) {
            return;
        }
        tableInitialized = true;
        initEditors();
        setupActions();
        initViews();
        setupComponents();
        createItems();
        fillToolBar();
        registerActions();
        registerViews();
        setupListeners();
        setupAppearance();
        updateActionStates();
    }

    /**
     * Registers the cell editors that {@link #getEditorContext(int)} refers to, before the table is
     * created; registers none by default.
     */
    protected void initEditors() {
    }

    /**
     * Creates the actions of the view after the default actions exist; creates none by default.
     */
    protected void initViews() {
    }

    /**
     * Creates the components of the view after the table exists; creates none by default.
     */
    protected void createItems() {
    }

    /**
     * Registers further actions for their key strokes after the default ones; registers none by
     * default.
     */
    protected void registerViews() {
    }

    /**
     * Adds components and actions to the end of the tool bar; adds none by default.
     */
    protected void registerMenuItems(MenuManager menuManager) {
    }

    /**
     * Adds entries to the end of the context menu, after those of fillContextMenu; adds none by
     * default.
     */
    protected void populateMenu(MenuBuilder menu) {
    }

    /**
     * Updates the state of the view's own actions after updateActionStates; updates none by
     * default.
     */
    protected void updateMenuState() {
    }

    /**
     * Returns the editor context of the cells of the row with the model index, or null if the
     * cells use the editors of their columns.
     */
    public EditorContext getEditorContext(int row) {
        return null;
    }

    /**
     * Returns the editor registered for the type under the editor context of the row, or null.
     */
    private TableCellEditor getContextEditor(int row, Class<?> type) {
        EditorContext context = getEditorContext(row);
        if (context == null) {
            return null;
        }
        CellEditor editor = CellEditorManager.getEditor(type, context);
        return editor instanceof TableCellEditor ? (TableCellEditor)editor : null;
    }

    /**
     * Same as {@link #initTable()}.
     */
    protected void initialize() {
        initTable();
    }

    /**
     * Returns the columns. Subclasses override this or {@link #getColumns()}.
     */
    public ColumnDefinition[] getColumnDefinitions() {
        return getColumns();
    }

    /**
     * Same as {@link #getColumnDefinitions()}, to which it falls back.
     */
    public ColumnDefinition[] getColumns() {
        return getColumnDefinitions();
    }

    /**
     * Returns the header of the column at the index; the builder's name by default.
     */
    public String getColumnLabel(int column) {
        return getColumnDefinitions()[column].getColumnBuilder().getName();
    }

    /**
     * Returns the name of a row for messages, such as "row" or "rows".
     */
    public String getRowTypeName(boolean plural) {
        return plural ? "rows" : "row";
    }

    /**
     * Called after the user changed the rows. Does nothing here.
     */
    public void modified() {
    }

    /**
     * Adds a row for the user, for example by starting to edit a new one.
     */
    public abstract void addNewRow();

    public RowTreeTable getTable() {
        return table;
    }

    public RowTreeTable getTreeTable() {
        return table;
    }

    public RowTreeTableModel getTreeModel() {
        return treeModel;
    }

    public RowTreeTableModel getTableModel() {
        return treeModel;
    }

    /**
     * Returns the invisible root row, whose children are the top-level rows.
     */
    public ExpandableRow getRootNode() {
        return treeModel.getRoot();
    }

    /**
     * Returns the component that owns this view, or null.
     */
    public Component getOwnerComponent() {
        return owner;
    }

    // rows

    /**
     * Replaces the top-level rows.
     */
    public void setRows(List<? extends E> rows) {
        stopEditing();
        treeModel.setRows(rows);
        setChanged(false);
        updateActionStates();
    }

    /**
     * Returns the top-level rows in order.
     */
    @SuppressWarnings("unchecked")
    public List<E> getRows() {
        List<E> rows = new ArrayList<>();
        ExpandableRow root = treeModel.getRoot();
        for (int i = 0; i < root.getChildrenCount(); i++) {
            rows.add((E)root.getChildAt(i));
        }
        return rows;
    }

    /**
     * Appends a top-level row.
     */
    public void addRow(E row) {
        ExpandableRow root = treeModel.getRoot();
        treeModel.addRow(root, root.getChildrenCount(), row);
        setChanged(true);
    }

    /**
     * Returns the row at the view index, or null.
     */
    public Row getRowAt(int rowIndex) {
        return table.getRowAt(rowIndex);
    }

    /**
     * Same as {@link #getRowAt(int)}.
     */
    public Row getRow(int rowIndex) {
        return getRowAt(rowIndex);
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * Same as {@link #getSelectedRows()}.
     */
    public int[] getSelectedIndices() {
        return getSelectedRows();
    }

    public int getMinSelectedIndex() {
        return table.getSelectionModel().getMinSelectionIndex();
    }

    public int getMaxSelectedIndex() {
        return table.getSelectionModel().getMaxSelectionIndex();
    }

    /**
     * Selects the row and scrolls it into view; its ancestors are expanded first.
     */
    public void selectRow(Row row) {
        expandAncestors(row);
        int index = table.getRowIndex(row);
        if (index >= 0) {
            table.getSelectionModel().setSelectionInterval(index, index);
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
        } else {
            table.clearSelection();
        }
    }

    /**
     * Same as {@link #selectRow(Row)}; null clears the selection.
     */
    public void setSelectedRow(Row row) {
        if (row == null) {
            table.clearSelection();
        } else {
            selectRow(row);
        }
    }

    /**
     * Makes a row visible by expanding its ancestors and selects it if select is set.
     */
    public void revealRow(RowModel<?> row, boolean select) {
        expandAncestors(row);
        if (select) {
            selectRow(row);
        } else {
            int index = table.getRowIndex(row);
            if (index >= 0) {
                table.scrollRectToVisible(table.getCellRect(index, 0, true));
            }
        }
    }

    /**
     * Removes the selected rows that may be removed, after stopping the editing.
     */
    public void removeSelectedRows() {
        deleteSelection();
    }

    /**
     * Removes the selected rows that may be removed, after stopping the editing, without asking.
     */
    public void deleteSelection() {
        stopEditing();
        int[] selectedRows = getSelectedRows();
        List<Row> rows = new ArrayList<>();
        for (int index : selectedRows) {
            Row row = getRowAt(index);
            if (row != null && (!(row instanceof RowModel) || ((RowModel<?>)row).isRemovable())) {
                rows.add(row);
            }
        }
        for (Row row : rows) {
            treeModel.removeRow(row);
        }
        treeModel.fireTableDataChanged();
        if (!rows.isEmpty()) {
            int index = Math.min(selectedRows[0], table.getRowCount() - 1);
            if (index >= 0) {
                table.getSelectionModel().setSelectionInterval(index, index);
            }
            setChanged(true);
            modified();
        }
        updateActionStates();
    }

    // editing

    /**
     * Starts editing a cell of the row; with requestFocus set, the editor gets the focus. If the
     * editing of a new row is cancelled, the policy decides whether the row is removed again.
     */
    public void startEditing(Row row, int column, boolean requestFocus, EmptyRowPolicy policy) {
        selectRow(row);
        int index = table.getRowIndex(row);
        if (index < 0 || !table.editCellAt(index, column)) {
            return;
        }
        TableCellEditor editor = table.getCellEditor();
        if (editor != null && policy == EmptyRowPolicy.ALL_EMPTY) {
            editor.addCellEditorListener(new javax.swing.event.CellEditorListener() {
                @Override
                public void editingStopped(javax.swing.event.ChangeEvent e) {
                    editor.removeCellEditorListener(this);
                }

                @Override
                public void editingCanceled(javax.swing.event.ChangeEvent e) {
                    editor.removeCellEditorListener(this);
                    if (isEmptyRow(row)) {
                        treeModel.removeRow(row);
                        treeModel.fireTableDataChanged();
                        updateActionStates();
                    }
                }
            });
        }
        if (requestFocus) {
            Component editorComponent = table.getEditorComponent();
            if (editorComponent != null) {
                editorComponent.requestFocusInWindow();
            }
        }
    }

    /**
     * Same as {@link #startEditing(Row, int, boolean, EmptyRowPolicy)}.
     */
    public void editCell(Row row, int column, boolean requestFocus, EmptyRowPolicy policy) {
        startEditing(row, column, requestFocus, policy);
    }

    /**
     * Commits the cell that is being edited, if any.
     */
    public void stopEditing() {
        if (table != null) {
            table.finishEditing();
        }
    }

    /**
     * Same as {@link #stopEditing()}.
     */
    public void finishEditing() {
        stopEditing();
    }

    /**
     * Shows a message for a rejected cell value.
     */
    public void showValidationError(String message) {
        JOptionPane.showMessageDialog(this, message == null ? "The value is not valid." : message, "Invalid value", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Enables or disables the selected rows. Rows of this view cannot be disabled; views whose
     * rows can be disabled override this and enable the actions in
     * {@link #updateActionStates()}.
     */
    public void setSelectionEnabled(boolean enabled) {
    }

    /**
     * Returns whether rows can be copied or moved to the clipboard.
     */
    protected boolean isTransferEnabled() {
        return isCopySupported() || isMoveSupported();
    }

    /**
     * Returns whether the rows at these view indices can be transferred: at least one is given
     * and each is shown.
     */
    public boolean isSelectionTransferable(int[] rowIndices) {
        if (rowIndices == null || rowIndices.length == 0) {
            return false;
        }
        for (int index : rowIndices) {
            if (getRowAt(index) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called when the view is shown; updates the actions.
     */
    public void activate() {
        active = true;
        updateActionStates();
    }

    /**
     * Called when the view is hidden; commits the cell that is being edited.
     */
    public void deactivate() {
        active = false;
        stopEditing();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns whether the program is changing the rows, see {@link #setAdjusting(boolean)}.
     */
    public boolean isUpdating() {
        return adjusting;
    }

    /**
     * Moves the focus into the table, selecting the first row if none is selected.
     */
    public void handleShortcut() {
        if (table.getSelectedRow() < 0 && table.getRowCount() > 0) {
            table.getSelectionModel().setSelectionInterval(0, 0);
        }
        table.requestFocusInWindow();
    }

    /**
     * Creates a menu item for the action.
     */
    protected JMenuItem toMenuItem(Action action) {
        return new JMenuItem(action);
    }

    protected JMenuItem createActionItem(Action action) {
        return toMenuItem(action);
    }

    /**
     * Applies {@link #getPreferredRowHeight()} to the table.
     */
    protected void updateRowHeight() {
        table.setRowHeight(getPreferredRowHeight());
    }

    /**
     * Marks that a change is being made by the program, so selection events are not handled.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Records whether the rows changed since they were set.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    // hooks

    protected boolean isSortingEnabled() {
        return true;
    }

    protected boolean isMoveSupported() {
        return true;
    }

    protected boolean isCopySupported() {
        return false;
    }

    protected boolean isTreeTable() {
        return false;
    }

    public boolean isDragEnabled() {
        return false;
    }

    public boolean isQuickSearchEnabled() {
        return false;
    }

    /**
     * Returns whether the cells are drawn by the column renderers only.
     */
    public boolean usesCustomRendering() {
        return false;
    }

    protected int getPreferredRowHeight() {
        return 20;
    }

    /**
     * Called on a double click or Enter on a cell. Returns whether the event was handled; if
     * not, the cell is edited.
     */
    public boolean onCellActivated(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Creates a component of the given class for the view; a class with a constructor that takes
     * this view or one without arguments is instantiated. Returns null if that fails.
     */
    protected Object createComponent(Class type) {
        try {
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0].isInstance(this)) {
                    return constructor.newInstance(this);
                }
            }
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the editor of a column; a text field editor for editable columns.
     */
    protected TableCellEditor createCellEditor(ColumnBuilder column) {
        if (!column.isEditable()) {
            return null;
        }
        DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
        editor.setClickCountToStart(2);
        return editor;
    }

    /**
     * Creates the renderer of a column from its renderer class, or a default renderer.
     */
    protected TableCellRenderer createCellRenderer(ColumnBuilder column) {
        if (column.getRendererClass() != null) {
            Object renderer = createComponent(column.getRendererClass());
            if (renderer instanceof TableCellRenderer) {
                return (TableCellRenderer)renderer;
            }
        }
        return new DefaultTableCellRenderer();
    }

    protected void setupActions() {
        addAction = new ViewAction("Add", "Add a new " + getRowTypeName(false), KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                addNewRow();
            }
        };
        deleteAction = new ViewAction("Remove", "Remove the selected " + getRowTypeName(true), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelected();
            }
        };
        moveUpAction = new ViewAction("Move Up", "Move the selected " + getRowTypeName(false) + " up", null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        };
        enableAction = new ViewAction("Enable", "Enable the selected " + getRowTypeName(true), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setSelectionEnabled(true);
            }
        };
        disableAction = new ViewAction("Disable", "Disable the selected " + getRowTypeName(true), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setSelectionEnabled(false);
            }
        };
        enableAction.setEnabled(false);
        disableAction.setEnabled(false);
        moveDownAction = new ViewAction("Move Down", "Move the selected " + getRowTypeName(false) + " down", null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        };
    }

    protected void setupComponents() {
        treeModel = new RowTreeTableModel(this);
        table = new RowTreeTable(treeModel) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                TableCellEditor contextEditor = getContextEditor(convertRowIndexToModel(row), getColumnClass(column));
                return contextEditor != null ? contextEditor : super.getCellEditor(row, column);
            }
        };
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowHeight(getPreferredRowHeight());
        table.setDragEnabled(isDragEnabled());
        table.setAutoCreateRowSorter(false);
        ColumnDefinition[] columns = getColumnDefinitions();
        for (int i = 0; i < columns.length && i < table.getColumnModel().getColumnCount(); i++) {
            ColumnBuilder builder = columns[i].getColumnBuilder();
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setHeaderValue(getColumnLabel(i));
            if (builder.getWidth() >= 0) {
                column.setPreferredWidth(builder.getWidth());
            }
            column.setCellEditor(createCellEditor(builder));
            column.setCellRenderer(createCellRenderer(builder));
        }
        if (columns.length == 1) {
            table.setTableHeader(null);
        }
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Fills the tool bar once all components of the view exist.
     */
    private void fillToolBar() {
        ToolBarSpec toolBarSpec = new ToolBarSpec();
        fillToolBar(toolBarSpec);
        toolBarSpec.fill(toolBar);
        MenuManager menuManager = new MenuManager();
        registerMenuItems(menuManager);
        menuManager.fillToolBar(toolBar);
    }

    /**
     * Registers the actions of the view for their key strokes.
     */
    protected void registerActions() {
        registerAction(addAction);
        registerAction(deleteAction);
        if (isMoveSupported()) {
            registerAction(moveUpAction);
            registerAction(moveDownAction);
        }
    }

    protected void setupListeners() {
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    int row = table.rowAtPoint(e.getPoint());
                    int column = table.columnAtPoint(e.getPoint());
                    if (row >= 0) {
                        toggleOrActivate(row, column);
                    }
                }
            }
        });
    }

    protected void setupAppearance() {
        setPreferredSize(new Dimension(300, 200));
    }

    /**
     * Adds the add button at the position.
     */
    protected void addDefaultButtons(ToolBarSpec toolBarSpec, int position) {
        toolBarSpec.addAction(addAction, position);
    }

    /**
     * Fills the tool bar: the add and remove buttons and, if moving is supported, the move
     * buttons.
     */
    protected void fillToolBar(ToolBarSpec toolBarSpec) {
        addDefaultButtons(toolBarSpec, 100);
        toolBarSpec.addAction(deleteAction, 100);
        if (isMoveSupported()) {
            toolBarSpec.addSeparator(200);
            toolBarSpec.addAction(moveUpAction, 200);
            toolBarSpec.addAction(moveDownAction, 200);
        }
    }

    /**
     * Returns the context menu that is shown or was shown last, or null before the first one.
     */
    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Called after the context menu has been created and before it is shown; views hide the
     * entries that do not apply to the selection here. Shows all entries here.
     */
    protected void updateMenuVisibility() {
    }

    /**
     * Fills the context menu of the table.
     */
    protected void fillContextMenu(MenuSpec menuSpec) {
        menuSpec.addAction(addAction, MenuSpec.EDITING);
        menuSpec.addAction(deleteAction, MenuSpec.EDITING);
        if (isMoveSupported()) {
            menuSpec.addAction(moveUpAction, MenuSpec.EDITING);
            menuSpec.addAction(moveDownAction, MenuSpec.EDITING);
        }
    }

    /**
     * Binds the action's accelerator to it while the focus is in this view.
     */
    public void registerAction(Action action) {
        registeredActions.add(action);
        Object keyStroke = action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke instanceof KeyStroke) {
            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke)keyStroke, action);
            getActionMap().put(action, action);
        }
    }

    public Action getAddAction() {
        return addAction;
    }

    public Action getDeleteAction() {
        return deleteAction;
    }

    public Action getMoveUpAction() {
        return moveUpAction;
    }

    public Action getMoveDownAction() {
        return moveDownAction;
    }

    public Action getEnableAction() {
        return enableAction;
    }

    public Action getDisableAction() {
        return disableAction;
    }

    /**
     * Returns the tool bar button that offers the enable and disable actions in a popup menu.
     */
    public JButton getEnableButton() {
        if (enableButton == null) {
            enableButton = new JButton("Enable/Disable");
            enableButton.setFocusable(false);
            enableButton.addActionListener(e -> {
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(toMenuItem(enableAction));
                popupMenu.add(toMenuItem(disableAction));
                popupMenu.show(enableButton, 0, enableButton.getHeight());
            });
        }
        return enableButton;
    }

    /**
     * Enables the actions for the current selection.
     */
    protected void updateActionStates() {
        if (table == null) {
            return;
        }
        int[] selectedRows = table.getSelectedRows();
        boolean removable = selectedRows.length > 0;
        for (int index : selectedRows) {
            Row row = getRowAt(index);
            if (row instanceof RowModel && !((RowModel<?>)row).isRemovable()) {
                removable = false;
            }
        }
        deleteAction.setEnabled(removable);
        boolean single = selectedRows.length == 1;
        Row row = single ? getRowAt(selectedRows[0]) : null;
        boolean movable = single && !(row instanceof RowModel && !((RowModel<?>)row).isMovable());
        moveUpAction.setEnabled(movable && getSiblingIndex(row) > 0);
        moveDownAction.setEnabled(movable && row != null && getSiblingIndex(row) < row.getParent().getChildrenCount() - 1);
        updateMenuState();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!adjusting && !e.getValueIsAdjusting()) {
            updateActionStates();
        }
    }

    /**
     * Removes the selected rows; views that ask first override this.
     */
    protected void deleteSelected() {
        removeSelectedRows();
    }

    /**
     * Moves the selected row before its previous sibling.
     */
    protected void moveUp() {
        moveSelected(-1);
    }

    /**
     * Moves the selected row after its next sibling.
     */
    protected void moveDown() {
        moveSelected(1);
    }

    private void moveSelected(int offset) {
        stopEditing();
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != 1) {
            return;
        }
        Row row = getRowAt(selectedRows[0]);
        Expandable parent = row.getParent();
        int index = parent.getChildIndex(row);
        int newIndex = index + offset;
        if (newIndex < 0 || newIndex >= parent.getChildrenCount()) {
            return;
        }
        parent.removeChild(row);
        parent.addChild(newIndex, row);
        treeModel.refresh();
        treeModel.fireTableDataChanged();
        selectRow(row);
        setChanged(true);
        modified();
    }

    private int getSiblingIndex(Row row) {
        return row == null || row.getParent() == null ? -1 : row.getParent().getChildIndex(row);
    }

    private void expandAncestors(Row row) {
        List<ExpandableRow> ancestors = new ArrayList<>();
        for (Expandable parent = row.getParent(); parent instanceof ExpandableRow && parent.getParent() != null; parent = parent.getParent()) {
            ancestors.add((ExpandableRow)parent);
        }
        boolean changedExpansion = false;
        for (ExpandableRow ancestor : ancestors) {
            if (!ancestor.isExpanded()) {
                ancestor.setExpanded(true);
                changedExpansion = true;
            }
        }
        if (changedExpansion) {
            treeModel.refresh();
            treeModel.fireTableDataChanged();
        }
    }

    private boolean isEmptyRow(Row row) {
        for (int i = 0; i < getColumnDefinitions().length; i++) {
            Object value = row.getValueAt(i);
            if (value != null && !value.toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void toggleOrActivate(int rowIndex, int columnIndex) {
        if (onCellActivated(rowIndex, columnIndex)) {
            return;
        }
        Row row = getRowAt(rowIndex);
        if (row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren()) {
            table.setRowExpanded((ExpandableRow)row, !((ExpandableRow)row).isExpanded());
        }
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row)) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        MenuSpec menuSpec = new MenuSpec();
        fillContextMenu(menuSpec);
        popupMenu = menuSpec.createPopupMenu();
        MenuBuilder menuBuilder = new MenuBuilder();
        populateMenu(menuBuilder);
        menuBuilder.fillMenu(popupMenu);
        updateMenuVisibility();
        if (popupMenu.getComponentCount() > 0) {
            popupMenu.show(table, e.getX(), e.getY());
        }
    }

    private abstract static class ViewAction extends AbstractAction {

        private ViewAction(String name, String description, KeyStroke keyStroke) {
            super(name);
            putValue(SHORT_DESCRIPTION, description);
            if (keyStroke != null) {
                putValue(ACCELERATOR_KEY, keyStroke);
            }
        }
    }
}
