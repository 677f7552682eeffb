/*
 * Presents a project's bean configurations as rows of a tree table, where each ConfigTreeNode
 * wraps one BeanConfig, and keeps the editor panel showing the bean of a single selected row. New
 * entries come from a selection step, a custom-code class dialog or a bean class. Each goes
 * through the abstract createConfigItem into addItemAt, which validates the item and picks its
 * index from sort keys and sequence validators before it inserts and reveals the row. Moves,
 * inserts near the selection and barrier checks follow bean descriptor attributes such as
 * installedFilesRequired, and a refusal shows a message. Subclasses supply row lookup, config
 * creation, icon settings, groups and the transfer helper. setupActions must run before
 * setupComponents and registerActions, because those two read the actions and helper it creates.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.classpath.ClassEntry;
import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.ButtonStyler;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.PopupButton;
import com.ejt.framework.gui.ProgressDialog;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.ToggleAction;
import com.ejt.framework.gui.commands.MenuSpec;
import com.ejt.framework.gui.commands.ToolBarSpec;
import com.ejt.framework.gui.navigation.RowTraversal;
import com.ejt.framework.gui.search.FilterAction;
import com.ejt.framework.gui.search.SearchSupport;
import com.ejt.framework.gui.search.Searchable;
import com.ejt.framework.gui.search.SearchableCellComponent;
import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowModel;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.ejt.framework.gui.table.tree.RowTreeTable;
import com.ejt.framework.gui.table.tree.RowTreeTableModel;
import com.ejt.framework.util.BeanDescriptorUtil;
import com.ejt.framework.util.StringUtils;
import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectConfigListener;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.ElevationType;
import com.install4j.config.beans.GroupBean;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.action.ShowIdsAction;
import com.install4j.gui.views.filechooser.InputDialog;
import com.install4j.gui.views.filechooser.InputNameDialog;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.binding.ConfigElement;
import com.install4j.gui.views.binding.SelectionListener;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.install4j.gui.views.installer.customcode.ClassSelectorDialog;
import com.install4j.gui.views.installer.actions.AddCommentAction;
import com.install4j.gui.views.installer.actions.CopyBeanNameAction;
import com.install4j.gui.views.installer.actions.CreateGroupAction;
import com.install4j.gui.views.installer.actions.DissolveGroupAction;
import com.install4j.gui.views.installer.actions.RemoveCommentAction;
import com.install4j.gui.views.installer.actions.RenameAction;
import com.install4j.gui.views.installer.actions.ShowNextCommentAction;
import com.install4j.gui.views.installer.actions.ShowPreviousCommentAction;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;
import com.install4j.gui.views.installer.formcomponent.FormComponentContainer;
import com.install4j.runtime.beans.groups.Group;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the row model, the quick-search source, the selection listener for tree-item paths and
 * the name validator passed to InputNameDialog. It also registers as a listener with
 * CommonSettings in setupListeners.
 */
public abstract class BeanTreeView extends RowTableModel implements Searchable, ProjectConfigListener, SelectionListener, InputNameDialog.NameValidator, ShowIdsOption {
    /**
     * Component name given to this view in setupAppearance.
     */
    public static final String BEAN_SELECTOR_NAME = "beanSelector";
    /**
     * Used as both the preferred and the minimum size, so the view never shrinks below 200 by 300.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);
    private static final Icon GROUP_ICON = Install4JGui.loadIcon("group_actions_16.png");
    private static final Icon COMMENT_ICON = Install4JGui.loadIcon("comment_16.png");
    /**
     * Row test for comment navigation: a row matches when its entry has its comment flag set.
     */
    private static final RowNavigator.RowMatcher COMMENT_MATCHER = node -> node.getEntry().isCommentSet();

    /**
     * Position keys for the five toolbar sections built in fillToolBar; the separator keyed ROW_2
     * - 10, that is 190, is placed with a key just below the second section's items.
     */
    protected static final Integer ROW_1 = 100, ROW_2 = 200, ROW_3 = 300, ROW_4 = 400, ROW_5 = 500;

    /**
     * Receives selection changes through showBean, showNoSelection and showMultipleSelection, and
     * every modified notification from this view.
     */
    private BeanEditorPanel editorPanel;
    /**
     * Class selector dialogs cached per application type and bean kind; getPanelFor creates them
     * on first use and releaseViews disposes them.
     */
    private Map<PanelKey, ClassSelectorDialog> actionPanels = new HashMap<>();
    /**
     * Bean selection steps cached per application type and bean kind; getCollectedPanel rebuilds
     * an entry when its filter types no longer match getRequiredTypes.
     */
    private Map<PanelKey, BeanSelectionStep> collectedPanels = new HashMap<>();
    private RenameAction editAction;
    private FilterAction filterAction;
    /**
     * Created only when isGroupingEnabled is true and null otherwise, so every loop over it sits
     * behind that same check.
     */
    private List<CreateGroupAction> groupActions;
    private DissolveGroupAction groupAction;
    private AddCommentAction removeAction;
    private RemoveCommentAction commentAction;
    private ShowNextCommentAction nextAction;
    private ShowPreviousCommentAction previousAction;
    private CopyBeanNameAction selectionAction;
    /**
     * groupToolButton exists only when grouping is enabled; commentToolButton is always built.
     */
    private PopupButton groupToolButton, commentToolButton;
    /**
     * Bean classes currently being instantiated. Entries are pushed and popped around
     * runWithBeanClass and callWithBeanClass, so nested calls stack up and isCreating can ask
     * about any of them.
     */
    private Stack<Class<? extends Bean>> creationStack = new Stack<>();
    /**
     * Single search column over table column 0, built in setupComponents and handed out by
     * getSearchColumns.
     */
    private SearchSupport.SearchColumn[] cellRenderers;
    /**
     * Transfer helper from createActionHelper. It supplies the cut, copy and paste actions, and
     * while it reports a transfer in progress, row reveals are skipped and isLocked returns true.
     */
    private ConfigTransferHandler actionBar;

    /**
     * The editor panel is handed to the base model as well as kept here for the selection and
     * modification callbacks.
     */
    protected BeanTreeView(BeanEditorPanel editorPanel) {
        super(editorPanel);
        this.editorPanel = editorPanel;
    }

    @Override
    public ColumnDefinition[] getColumns() {
        // The columns are exactly the constants of EditorType, in declaration order.
        return EditorType.values();
    }

    @Override
    public void finishEditing() {
        getTable().finishEditing();
    }

    /**
     * Returns the searchable cell component that shows the given user object.
     */
    public abstract SearchableCellComponent findRowFor(Object userObject);

    /**
     * Cached cell components that refreshCellRenderers detaches from their parents after a UI
     * update.
     */
    public abstract List<SearchableCellComponent> getCellComponents();

    /**
     * Builds the config for a new bean. Callers read the parent back from rowHolder after this
     * call, so the insert lands under whatever parent row the implementation leaves there.
     */
    protected abstract BeanConfig createConfigItem(Bean itemBean, RowHolder rowHolder);

    /**
     * Decides whether a bean counts as the counterpart of installedFilesRequired entries in
     * placement checks; the messages in getPlacementMessage call it the file installation or
     * uninstallation action.
     */
    protected abstract boolean isAcceptableBean(Bean bean);

    /**
     * Builds the bean selection step for a kind and application type; collectPanel runs it under a
     * progress dialog.
     */
    protected abstract BeanSelectionStep buildPanel(BeanKind actionType, ApplicationType applicationType);

    protected abstract LargeIconsConfig getIconSettings();

    protected abstract void refreshIconSize(boolean large);

    /**
     * Receives the descriptor kind shared by the whole selection and the parameter passed to
     * wrapInGroup.
     */
    protected abstract Group createGroup(BeanKind selectedGroupType, Object param);

    protected abstract ConfigTransferHandler createActionHelper();

    /**
     * Walks a path of tree items from the outside in, matching each ConfigElement against the
     * children of the previous match. Each matched item is removed from the list. Items that are
     * not ConfigElement are skipped but kept. The first unmatched ConfigElement ends the walk. The
     * deepest matched row is selected, and the leftover items go to the editor panel. Example: for
     * [group, action, property] where the group and the action match rows and property is not a
     * ConfigElement, the action row is selected and selectPath receives [property]. With no match,
     * nothing is selected.
     */
    @Override
    public void onSelection(List<TreeItem> beanInfos) {
        ConfigTreeNode parent = null;
        for (ListIterator<TreeItem> it = beanInfos.listIterator(); it.hasNext(); ) {
            TreeItem item = it.next();
            if (!(item instanceof ConfigElement)) {
                continue;
            }
            BeanConfig config = ((ConfigElement) item).getConfig();
            // The first config is searched for from the root; each later one only inside the row
            // matched before it.
            ConfigTreeNode interimNode = findItemRow(config, parent == null ? getRootNode() : parent);
            if (interimNode == null) {
                break;
            }
            parent = interimNode;
            it.remove();
        }
        if (parent != null) {
            setSelectedRow(parent);
            editorPanel.selectPath(beanInfos);
        }
    }

    /**
     * A name is accepted when no bean config in the project has it, or when the config found is
     * the object being named, so keeping its own name passes.
     */
    @Override
    public boolean checkName(String name, Object object) {
        BeanConfig beanConfig = editorPanel.getProjectFrame().getProject().getPathConfig().findBeanConfig(name);
        return beanConfig == null || beanConfig == object;
    }

    @Override
    public boolean checkCustomId(String name, Object object) {
        // Custom ids are never refused by this view.
        return true;
    }

    public boolean isIdEditable() {
        return true;
    }

    @Override
    protected boolean isMoveSupported() {
        return true;
    }

    /**
     * Selects the row whose entry has the same id as the given config, searching the whole tree;
     * if no row has that id, the selection stays as it is.
     */
    public void insertItem(BeanConfig entry) {
        final ConfigTreeNode row = findItemRow(entry, getRootNode());
        if (row != null) {
            setSelectedRow(row);
        }
    }

    /**
     * Depth-first search by id equality, not identity: each child is compared before its subtree
     * is searched, and the first hit wins. A parent without children yields null at once.
     */
    private ConfigTreeNode findItemRow(BeanConfig entry, ExpandableRow parent) {
        if (!parent.hasChildren()) {
            return null;
        }
        // Children are assumed to be ConfigTreeNode rows; the raw cast lets the list be iterated
        // as such.
        for (ConfigTreeNode child : (List<ConfigTreeNode>) (List) parent.getChildren()) {
            BeanConfig childEntry = child.getEntry();
            if (childEntry.getId().equals(entry.getId())) {
                return child;
            }
            if (child.hasChildren()) {
                ConfigTreeNode interimRow = findItemRow(entry, child);
                if (interimRow != null) {
                    return interimRow;
                }
            }
        }
        return null;
    }

    /**
     * The index is a visible table row index, as used by the selection, not a child index.
     */
    protected BeanConfig getItemAt(int rowIndex) {
        return ((ConfigTreeNode) getRow(rowIndex)).getEntry();
    }

    /**
     * The index is a position among parentRow's children, independent of what is expanded in the
     * table.
     */
    protected BeanConfig getChildItem(int rowIndex, ExpandableRow parentRow) {
        return ((ConfigTreeNode) parentRow.getChildAt(rowIndex)).getEntry();
    }

    @Override
    public boolean isShowIds() {
        return CommonSettings.getInstance().isShowIds();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The base class handles the event first, then the editor panel follows the new selection.
        super.valueChanged(e);
        updateSelectionState();
    }

    /**
     * Zero rows clears the editor, two or more shows the multiple-selection state, and exactly one
     * shows that row's bean.
     */
    protected void updateSelectionState() {
        int[] selection = getSelectedIndices();
        if (selection.length == 0) {
            editorPanel.showNoSelection();
        } else if (selection.length > 1) {
            editorPanel.showMultipleSelection();
        } else {
            editorPanel.showBean(getItemAt(selection[0]));
        }
    }

    /**
     * Instantiates beanClass through its no-argument constructor while the class is on the
     * creation stack, so isCreating(beanClass) is true during createConfigItem and addItem. A null
     * row, whether from an exception or from addItem returning null, leads to the internal-error
     * message and a null result.
     */
    public ConfigTreeNode addBeanRow(final Class<? extends Bean> beanClass, final ExpandableRow parent) {
        ConfigTreeNode row = callWithBeanClass(() -> {
            try {
                Bean itemBean = beanClass.newInstance();
                RowHolder rowHolder = new RowHolder(parent);
                BeanConfig itemConfig = createConfigItem(itemBean, rowHolder);
                return addItem(itemConfig, true, rowHolder.getParentRow());
            } catch (Exception e) {
                // The failure is printed and the lambda falls through to return null, which
                // triggers the message below.
                e.printStackTrace();
            }
            return null;
        }, beanClass);
        if (row == null) {
            Install4JGui.showMessage(getOwnerWindow(), "Internal error", "Internal error: The class " + beanClass.getName() + " could not be instantiated.", 0);
        }
        return row;
    }

    public ProjectFrame getProjectContext() {
        return editorPanel.getGuiContext();
    }

    public BeanEditorPanel getEditor() {
        return editorPanel;
    }

    /**
     * The base maps every row to INSTALL. The result drives the scan direction in findInsertIndex
     * and the class a bean must extend in canAddItem.
     */
    public ApplicationType getDefaultAction(ExpandableRow defaultRow) {
        return ApplicationType.INSTALL;
    }

    /**
     * Uses the first selected row only; with no selection, the fallback type is returned, which is
     * null in this class.
     */
    public ApplicationType getSelectedAction() {
        int[] selection = getSelectedIndices();
        if (selection.length == 0) {
            return getFallbackAction();
        }
        return getDefaultAction((ExpandableRow) getRow(selection[0]));
    }

    protected ApplicationType getFallbackAction() {
        return null;
    }

    /**
     * The current project configuration, reached through the frame returned by getProjectContext.
     */
    public InstallerGuiConfig getProjectConfig() {
        return getProjectContext().currentConfig().getPathConfig();
    }

    /**
     * Creates the actions that setupComponents, registerActions, fillToolBar and fillContextMenu
     * later read; the grouping actions exist only when grouping is enabled.
     */
    @Override
    protected void setupActions() {
        super.setupActions();
        actionBar = createActionHelper();
        editAction = new RenameAction(this);
        filterAction = new FilterAction(this);
        if (isGroupingEnabled()) {
            groupActions = new ArrayList<>();
            addActions(groupActions);
            groupAction = new DissolveGroupAction(this);
        }
        removeAction = new AddCommentAction(this);
        commentAction = new RemoveCommentAction(this);
        nextAction = new ShowNextCommentAction(this);
        previousAction = new ShowPreviousCommentAction(this);
        selectionAction = new CopyBeanNameAction(this);
    }

    /**
     * Hook for the group-creation actions. The base adds one, and every action in the list gets a
     * popup entry, a context-menu entry and a registration.
     */
    protected void addActions(List<CreateGroupAction> groupActions) {
        groupActions.add(new CreateGroupAction(this));
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        // The group popup lists every create action first, followed by the dissolve action.
        if (isGroupingEnabled()) {
            JPopupMenu popupMenu = new JPopupMenu();
            for (CreateGroupAction groupAction : groupActions) {
                popupMenu.add(toMenuItem(groupAction));
            }
            popupMenu.add(toMenuItem(this.groupAction));
            groupToolButton = new PopupButton(null, GROUP_ICON, popupMenu);
            groupToolButton.setToolTipText("Group and ungroup");
            ButtonStyler.applyToolbarStyle(groupToolButton);
        }
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(toMenuItem(this.removeAction));
        popupMenu.add(toMenuItem(this.commentAction));
        popupMenu.addSeparator();
        popupMenu.add(toMenuItem(this.nextAction));
        popupMenu.add(toMenuItem(this.previousAction));
        commentToolButton = new PopupButton(null, COMMENT_ICON, popupMenu);
        commentToolButton.setToolTipText("Add, remove and navigate comments");
        ButtonStyler.applyToolbarStyle(commentToolButton);
        // The first column's renderer must be a SearchableCellComponent, since quick search reads
        // cell text from it as column 0.
        TableColumn firstColumn = getTable().getColumnModel().getColumn(0);
        cellRenderers = new SearchSupport.SearchColumn[]{
                new SearchSupport.SearchColumn((SearchableCellComponent) firstColumn.getCellRenderer(), 0)
        };
    }

    @Override
    protected void setupListeners() {
        // Registers with the shared settings, so this view is notified when they change.
        super.setupListeners();
        CommonSettings.getInstance().addListener(this);
    }

    @Override
    protected void setupAppearance() {
        super.setupAppearance();
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(PREFERRED_SIZE);
        setName(BEAN_SELECTOR_NAME);
    }

    @Override
    protected void registerActions() {
        super.registerActions();
        // The transfer helper learns whether transfer is enabled before any action is registered.
        actionBar.onTransferEnabled(isTransferEnabled());
        registerAction(editAction);
        registerAction(filterAction);
        if (isGroupingEnabled()) {
            for (CreateGroupAction groupAction : groupActions) {
                registerAction(groupAction);
            }
            registerAction(this.groupAction);
        }
        registerAction(removeAction);
        registerAction(commentAction);
        registerAction(nextAction);
        registerAction(previousAction);
        registerAction(selectionAction);
    }

    @Override
    public boolean isQuickSearchEnabled() {
        return true;
    }

    @Override
    public SearchSupport.SearchColumn[] getSearchColumns() {
        return cellRenderers;
    }

    @Override
    protected void fillToolBar(ToolBarSpec layout) {
        // The default buttons, delete and filter fill the first section.
        addDefaultButtons(layout, ROW_1);
        layout.addAction(getDeleteAction(), ROW_1);
        layout.addAction(filterAction, ROW_1);

        layout.addSeparator(ROW_2 - 10);
        layout.addAction(editAction, ROW_2);
        layout.addComponent(commentToolButton, ROW_2);
        layout.addComponent(getEnableButton(), ROW_2);
        if (isGroupingEnabled()) {
            layout.addComponent(groupToolButton, ROW_2);
        }

        layout.addSeparator(ROW_3);
        layout.addAction(actionBar.getCutSelectionAction(), ROW_3);
        // Copy appears only when isCopySupported is true, which it is not in this class.
        if (isCopySupported()) {
            layout.addAction(actionBar.getCopySelectionAction(), ROW_3);
        }
        layout.addAction(actionBar.getPasteSelectionAction(), ROW_3);

        layout.addGap(ROW_4);
        // The show-ids toggle needs both an extra panel and a GUI context, since the action is
        // looked up on that context.
        if (hasExtraPanel() && editorPanel.getGuiContext() != null) {
            layout.addToggle((ToggleAction) getProjectContext().getAction(ShowIdsAction.class), ROW_4);
        }

        layout.addSeparator(ROW_5);
        layout.addAction(getMoveUpAction(), ROW_5);
        layout.addAction(getMoveDownAction(), ROW_5);
    }

    protected boolean hasExtraPanel() {
        return false;
    }

    /**
     * Adds grouping and comment actions, editing and transfer actions, and an icon-size submenu.
     * The radio buttons in that submenu reflect the icon setting read when this method runs.
     */
    @Override
    protected void fillContextMenu(MenuSpec menuSpecification) {
        super.fillContextMenu(menuSpecification);
        if (isGroupingEnabled()) {
            for (CreateGroupAction groupAction : groupActions) {
                menuSpecification.addAction(groupAction, MenuSpec.GROUPING);
            }
            menuSpecification.addAction(this.groupAction, MenuSpec.GROUPING);
            menuSpecification.addSeparator(MenuSpec.GROUPING);
        }
        menuSpecification.addAction(this.removeAction, MenuSpec.GROUPING);
        menuSpecification.addAction(commentAction, MenuSpec.GROUPING);
        menuSpecification.addAction(nextAction, MenuSpec.GROUPING);
        menuSpecification.addAction(previousAction, MenuSpec.GROUPING);
        menuSpecification.addSeparator(MenuSpec.GROUPING);

        menuSpecification.addAction(editAction, MenuSpec.EDITING);
        menuSpecification.addSeparator(MenuSpec.EDITING);
        menuSpecification.addAction(actionBar.getCutSelectionAction(), MenuSpec.EDITING);
        if (isCopySupported()) {
            menuSpecification.addAction(actionBar.getCopySelectionAction(), MenuSpec.EDITING);
        }
        menuSpecification.addAction(actionBar.getPasteSelectionAction(), MenuSpec.EDITING);
        menuSpecification.addSeparator(MenuSpec.VIEW);

        JMenu menu = new JMenu("Icon Size");
        menu.setIcon(SectionPanels.ICON_SIZE);
        ButtonGroup group = new ButtonGroup();
        boolean large = getIconSettings().isLargeIcons();
        final JMenuItem largeItem = new JRadioButtonMenuItem("Large Icons", large);
        // Both radio items route to setIconSize, which stores the setting and recomputes the row
        // height.
        largeItem.addActionListener(e -> setIconSize(true));
        final JMenuItem smallItem = new JRadioButtonMenuItem("Small Icons", !large);
        smallItem.addActionListener(e -> setIconSize(false));
        group.add(largeItem);
        group.add(smallItem);
        menu.add(largeItem);
        menu.add(smallItem);
        menuSpecification.addMenu(menu, MenuSpec.VIEW);
    }

    protected boolean isGroupingEnabled() {
        return true;
    }

    @Override
    protected void updateActionStates() {
        super.updateActionStates();
        // True only when all selected rows share one descriptor kind; rename, cut, copy and
        // grouping all require it.
        boolean groupEnabled = getSelectedGroupType() != null;
        int[] selection = getSelectedIndices();

        // Rename needs exactly one selected row, the row must be compact, and the selection must
        // share a kind.
        boolean singleCompactItemSelected = isEnabled() && selection.length == 1 && ((ConfigTreeNode) getRow(selection[0])).isCompact() && groupEnabled;
        editAction.setEnabled(singleCompactItemSelected);

        // Cut and copy are enabled together, only for a transferable selection of a single kind.
        boolean blocked = isEnabled() && isSelectionTransferable(selection) && groupEnabled;
        actionBar.getCutSelectionAction().setEnabled(blocked);
        actionBar.getCopySelectionAction().setEnabled(blocked);
        actionBar.updateStates();

        // Each flag is true when any selected row qualifies. Example: one enabled row and one
        // disabled row turn on both the enable and disable actions; a read-only enabled row does
        // not count toward disabling.
        boolean executableSelected = false, nonExecutableSelected = false, commentSet = false, canAddComment = false;
        if (isEnabled()) {
            for (int rowIndex : selection) {
                ConfigTreeNode row = (ConfigTreeNode) getRow(rowIndex);
                BeanConfig entry = row.getEntry();
                boolean enabled = entry.isEnabled();
                executableSelected |= enabled && !row.isReadOnly();
                nonExecutableSelected |= !enabled;
                commentSet |= entry.isCommentSet();
                // A comment can be added when any selected entry is instantiable and has no
                // comment yet; removeAction holds the add-comment action.
                canAddComment |= canInstantiate(entry) && !entry.isCommentSet();
            }
        }
        getEnableAction().setEnabled(nonExecutableSelected);
        getDisableAction().setEnabled(executableSelected);
        getEnableButton().setEnabled(nonExecutableSelected || executableSelected);
        removeAction.setEnabled(canAddComment);
        commentAction.setEnabled(commentSet);

        if (isGroupingEnabled()) {
            // Group creation needs a non-empty selection of one accepted kind, and any
            // fixed-position row among the selection turns it off.
            boolean createEnabled = isEnabled() && selection.length > 0 && isTypeSelected(getSelectedGroupType());
            for (int rowIndex : selection) {
                if (((ConfigTreeNode) getRow(rowIndex)).isFixedPosition()) {
                    createEnabled = false;
                    break;
                }
            }
            // Dissolving needs exactly one selected row whose entry is a GroupConfig.
            boolean dissolveEnabled = isEnabled() && selection.length == 1 && getItemAt(selection[0]) instanceof GroupConfig;
            for (CreateGroupAction groupAction: groupActions) {
                groupAction.setEnabled(createEnabled);
            }
            this.groupAction.setEnabled(dissolveEnabled);
            // The group tool button stays usable while either creating or dissolving is possible.
            groupToolButton.setEnabled(createEnabled || dissolveEnabled);
        }
    }

    /**
     * Used only to decide whether a comment can be added to the entry.
     */
    protected boolean canInstantiate(BeanConfig entry) {
        return entry.isInstantiable();
    }

    /**
     * In this class any non-null kind allows group creation.
     */
    protected boolean isTypeSelected(BeanKind selectedType) {
        return selectedType != null;
    }

    @NotNull
    protected JMenuItem createAddMenuItem(final BeanKind elementType) {
        return createMenuItem(elementType, (ActionListener) a -> addNewItem(elementType));
    }

    @NotNull
    protected JMenuItem createMenuItem(BeanKind elementType, ActionListener listener) {
        // The label is "Add " plus the kind's singular label in title case, and the item's name is
        // the enum constant name.
        JMenuItem addItem = new JMenuItem("Add " + StringUtils.toTitleCase(elementType.getLabel(false)));
        addItem.addActionListener(listener);
        addItem.setName(elementType.name());
        return addItem;
    }

    protected JMenuItem createSearchMenuItem(final BeanKind selectedGroupType) {
        // Picking this item opens the custom-code class selector for the kind through
        // addCustomCode.
        JMenuItem item = new JMenuItem("Search " + StringUtils.toTitleCase(selectedGroupType.getLabel(false)) + " in Custom Code");
        item.addActionListener(e -> addCustomCode(selectedGroupType));
        return item;
    }

    /**
     * Lets the user pick a bean from the cached selection step for the root row's application
     * type, builds its config and inserts it. The Java version check comes after the config is
     * built but before addItemAt, so a refused bean is never inserted. With insert-at-selection,
     * the index comes from findInsertIndex; otherwise -1 lets addItemAt use the default index.
     */
    protected void addNewItem(BeanKind type) {
        ExpandableRow defaultRow = getRootRow(type);
        // Without a root row for this kind, there is nothing to add to.
        if (defaultRow == null) {
            return;
        }
        BeanSelectionStep beanSelectionStep = getCollectedPanel(type, getDefaultAction(defaultRow));
        Bean itemBean = beanSelectionStep.selectBean();
        if (itemBean != null) {
            RowHolder rowHolder = new RowHolder(defaultRow);
            BeanConfig itemConfig = createConfigItem(itemBean, rowHolder);
            ExpandableRow parentRow = rowHolder.getParentRow();
            if (!checkJavaVersion(itemConfig)) {
                return;
            }
            int targetIndex = -1;
            if (beanSelectionStep.isInsertAtSelection()) {
                targetIndex = findInsertIndex(itemConfig, parentRow);
            }
            addItemAt(itemConfig, true, parentRow, targetIndex);
        }
    }

    public ExpandableRow getRootRow(BeanKind type) {
        return getTreeModel().getRoot();
    }

    /**
     * Places the new item right after the last selected sibling under defaultRow, then moves that
     * index past placement barriers. With no selected child of defaultRow, the result is -1. If
     * the last selected row is the final child, the result is the child count, an append. Example
     * with children 0 to 4 and child 1 selected, so insertIndex is 2: for INSTALL, children 4, 3,
     * 2 are scanned and a refusal at 3 gives 4; for UNINSTALL, children 0 and 1 are scanned and a
     * refusal at 0 gives 0.
     */
    private int findInsertIndex(BeanConfig itemConfig, ExpandableRow defaultRow) {
        int[] childIndices = getSelectedRowsUnder(defaultRow);
        if (childIndices.length == 0) {
            return -1;
        }
        ConfigTreeNode lastNode = (ConfigTreeNode) getRow(childIndices[childIndices.length - 1]);
        // The selected row is the last child, so the new item goes to the end with no barrier
        // scan.
        if (lastNode.getNextSibling() == null) {
            return lastNode.getParent().getChildrenCount();
        }
        int insertIndex = lastNode.getParent().getChildIndex(lastNode) + 1;
        // Any application type other than these three keeps the index right after the selection.
        switch (getDefaultAction(defaultRow)) {
            case CUSTOM:
            case INSTALL:
                // Scans from the end down and pushes the index past the highest refusing child at
                // or after insertIndex.
                for (int i = defaultRow.getChildrenCount() - 1; i >= insertIndex; i--) {
                    if (!isPlacementAllowed(itemConfig, getChildItem(i, defaultRow))) {
                        return i + 1;
                    }
                }
                break;
            case UNINSTALL:
                // Scans from the start and pulls the index up to the first refusing child before
                // insertIndex.
                for (int i = 0; i < insertIndex; i++) {
                    if (!isPlacementAllowed(itemConfig, getChildItem(i, defaultRow))) {
                        return i;
                    }
                }
                break;
        }
        return insertIndex;
    }

    /**
     * Keeps only selected rows that are direct children of defaultRow, in the order
     * getSelectedIndices returns them.
     */
    private int[] getSelectedRowsUnder(ExpandableRow defaultRow) {
        int[] selection = getSelectedIndices();
        List<Integer> indices = new ArrayList<>();
        RowTreeTable table = getTable();
        for (int selectedIndex : selection) {
            if (table.getRowAt(selectedIndex).getParent() == defaultRow) {
                indices.add(selectedIndex);
            }
        }
        int[] result = new int[indices.size()];
        Arrays.setAll(result, indices::get);
        return result;
    }

    /**
     * Refuses when either config needs installed files and the other is the acceptable bean,
     * showing the barrier message. Otherwise it refuses when otherNode's sequence validator
     * reports a barrier against newNode; only otherNode's validator is asked here, and it shows
     * its own message. Each refusal opens a dialog, so a scan in findInsertIndex can show several.
     */
    private boolean isPlacementAllowed(final BeanConfig newNode, BeanConfig otherNode) {
        Bean beanToCompare = otherNode.getOrInstantiateBean();
        boolean newNodeRequiresFiles = requiresInstalledFiles(newNode) && isAcceptableBean(beanToCompare);
        boolean otherNodeRequiresFiles = requiresInstalledFiles(otherNode) && isAcceptableBean(newNode.getOrInstantiateBean());

        if (newNodeRequiresFiles || otherNodeRequiresFiles) {
            // The message text depends on whether the new node is the one that needs installed
            // files.
            String message = getPlacementMessage(newNodeRequiresFiles);
            Install4JGui.showMessage(getOwnerWindow(), "Placement barrier reached", message, 2);
            return false;
        } else if (isBarrierBetween(otherNode, newNode)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refuses a bean whose descriptor's minimumJavaVersion is not met by the project minimum,
     * according to StringUtils.isVersionAtLeast. A null config, a bean without the attribute, or a
     * blank project minimum always passes.
     */
    private boolean checkJavaVersion(BeanConfig config) {
        if (config == null) {
            return true;
        }
        BeanDescriptor beanDescriptor = config.getBeanInfo().getBeanDescriptor();
        final String minimumJavaVersion = BeanDescriptorUtil.getStringAttribute(beanDescriptor, "minimumJavaVersion", null);
        if (minimumJavaVersion != null) {
            String projectMinimumVersion = editorPanel.getGuiContext().currentConfig().getApplicationConfig().getJavaVersionConfig().getMinVersion(true);
            // A blank project minimum is treated as no requirement, so no comparison is made.
            if (projectMinimumVersion.trim().length() > 0 && !StringUtils.isVersionAtLeast(projectMinimumVersion, minimumJavaVersion)) {
                String displayName = config.getDescriptor().getLabel(false);
                Install4JGui.showMessage(getOwnerWindow(), "Java " + minimumJavaVersion + " required", "This " + displayName + " requires at least Java " + minimumJavaVersion + ".\nThe project minimum Java version is " + projectMinimumVersion + "\n\nThe " + displayName + " cannot be used in this project unless you raise the minimum requirements.", 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires configured custom code, then lets the user pick a class for the root row's
     * application type and kind. The class is loaded through the custom-code compile class loader
     * and instantiated with its no-argument constructor, then inserted like addNewItem, optionally
     * near the selection.
     */
    protected void addCustomCode(BeanKind type) {
        // The flag passed tells the check whether this view sits inside a BaseDialog window.
        if (!editorPanel.getGuiContext().checkCustomCodeConfigured(getOwnerWindow() instanceof BaseDialog)) {
            return;
        }
        ExpandableRow defaultRow = getRootRow(type);
        if (defaultRow == null) {
            return;
        }
        ApplicationType actionType = getDefaultAction(defaultRow);
        ClassSelectorDialog customCodeSelector = getPanelFor(type, actionType);
        ClassEntry selectedClass = customCodeSelector.showDialog("Select a Custom " + actionType.toString() + " " + StringUtils.toTitleCase(type.getLabel(false)));
        if (selectedClass != null) {
            String className = selectedClass.getClassName();
            ProjectTemplateConfig project = getProjectContext().currentConfig();
            try {
                Bean itemBean = (Bean) project.getPathConfig().getCustomCodeConfig().getCompileClassLoader().loadClass(className).newInstance();
                RowHolder rowHolder = new RowHolder(defaultRow);
                BeanConfig itemConfig = createConfigItem(itemBean, rowHolder);
                ExpandableRow parentRow = rowHolder.getParentRow();
                int targetIndex = -1;
                if (customCodeSelector.isInsertNearSelection()) {
                    targetIndex = findInsertIndex(itemConfig, parentRow);
                }
                addItemAt(itemConfig, true, parentRow, targetIndex);
            } catch (UnsupportedClassVersionError unsupportedClassVersionError) {
                Install4JGui.showMessage(getOwnerWindow(), "Unsupported Java version", "The class\n\n" + className + "\n\nwas compiled with a later Java version than the JRE that is used to run the install4j IDE (" + System.getProperty("java.version") + ")\nPlease use the appropriate -target parameter when compiling your custom code.", 0);
            } catch (Throwable e) {
                e.printStackTrace();
                Install4JGui.showMessage(getOwnerWindow(), "Custom code error", "Error instantiating " + className + ":\n" + e.getMessage(), 0);
            }
        }
    }

    /**
     * Disposes the selection dialogs that this view keeps for reuse. Subclasses release their own
     * dialogs as well.
     */
    public void releaseViews() {
        for (ClassSelectorDialog dialog : actionPanels.values()) {
            dialog.dispose();
        }
        // Clearing the maps makes later requests create fresh dialogs and steps instead of reusing
        // disposed ones.
        actionPanels.clear();
        for (BeanSelectionStep step : collectedPanels.values()) {
            step.dispose();
        }
        collectedPanels.clear();
    }

    /**
     * Returns whether the config may be placed in this tree at all. Any config may by default.
     */
    protected boolean isAllowedItem(BeanConfig config) {
        return true;
    }

    /**
     * The index -1 stands for the default position chosen by getDefaultIndex.
     */
    protected ConfigTreeNode addItem(BeanConfig itemNode, boolean select, ExpandableRow parentRow) {
        return addItemAt(itemNode, select, parentRow, -1);
    }

    /**
     * Index precedence, lowest first: the given targetIndex, or getDefaultIndex when it is -1;
     * then a sortKey position if a sibling has a larger key; then a SequenceValidator index if it
     * lies within 0..childCount. The last valid one wins, so a validator overrides both the user's
     * chosen slot and the sort key. Returns null, with nothing added, for a null item or when
     * isAllowedItem or canAddItem refuses.
     */
    protected ConfigTreeNode addItemAt(BeanConfig itemNode, boolean select, ExpandableRow parentRow, int targetIndex) {
        if (itemNode == null) {
            return null;
        }
        // canAddItem may already have shown a message explaining its refusal.
        if (!isAllowedItem(itemNode) || !canAddItem(itemNode, parentRow)) {
            return null;
        }
        if (targetIndex == -1) {
            targetIndex = getDefaultIndex(itemNode, parentRow);
        }
        BeanDescriptor beanDescriptor = itemNode.getBeanInfo().getBeanDescriptor();

        // Example: a new item with sortKey 20, under children keyed 10, none and 30, goes to index
        // 2, in front of the first larger key. If no sibling has a larger key, the earlier index
        // stands.
        Integer sortKey = BeanDescriptorUtil.getAttribute(beanDescriptor, "sortKey", null, Integer.class);
        if (sortKey != null) {
            int sortIndex = findSortPosition(sortKey, parentRow);
            if (sortIndex > -1) {
                targetIndex = sortIndex;
            }
        }

        SequenceValidator sequenceValidator = getSequenceValidator(itemNode);
        if (sequenceValidator != null) {
            Bean bean = itemNode.getOrInstantiateBean();
            // The validator sees the beans of all current children in order. Its index is used
            // only when it lies between 0 and the child count inclusive, where the count means
            // append.
            int sequenceIndex = sequenceValidator.getInsertIndex(bean, getRowBeans(parentRow));
            if (sequenceIndex > -1 && sequenceIndex <= parentRow.getChildrenCount()) {
                targetIndex = sequenceIndex;
            }
        }
        // The hook runs before the row exists in the model.
        onItemAdded(itemNode);
        ConfigTreeNode configTreeNode = new ConfigTreeNode(itemNode);
        getTreeModel().addRow(parentRow, targetIndex, configTreeNode);
        // A negative index means the parent has no table row, and then it is neither expanded nor
        // repainted.
        int parentRowTableIndex = getTable().getRowIndex(parentRow);
        if (parentRowTableIndex >= 0) {
            getTable().expandRow(parentRowTableIndex, true);
        }
        // The new row is revealed, and selected if asked, unless a transfer is in progress.
        addRowIfAllowed(configTreeNode, select);
        if (parentRowTableIndex >= 0) {
            // Repaints the parent row now that it has a new child.
            getTreeModel().fireTableRowsUpdated(parentRowTableIndex, parentRowTableIndex);
        }
        modified();
        return configTreeNode;
    }

    /**
     * Hook called from addItemAt for every accepted item, just before its row is created; empty in
     * this class.
     */
    protected void onItemAdded(BeanConfig itemNode) {

    }

    /**
     * Used in the messages of canAddItem; it is the descriptor's display name, not the config's
     * own name.
     */
    protected String getBeanDisplayName(BeanConfig linkConfig) {
        BeanDescriptor beanDescriptor = linkConfig.getBeanInfo().getBeanDescriptor();
        return beanDescriptor.getDisplayName();
    }

    /**
     * A link is judged by its target, and links skip the single-instance check, so a further link
     * to an existing bean is accepted. Group configs always pass. A bean whose descriptor turns
     * off multipleInstancesSupported is refused when a direct child of parentRow has the same
     * class name; deeper rows are not compared. Last, the bean must be an instance of the class
     * its kind requires for parentRow's application type.
     */
    protected boolean canAddItem(BeanConfig itemNode, ExpandableRow parentRow) {
        boolean compare = itemNode instanceof LinkConfig;
        if (compare) {
            itemNode = ((LinkConfig) itemNode).getTarget();
        }
        if (itemNode instanceof GroupConfig) {
            return true;
        }
        BeanKind type = itemNode.getDescriptor();
        if (!compare && !allowsMultipleInstances(itemNode)) {
            for (int placementIndex = 0; placementIndex < parentRow.getChildrenCount(); placementIndex++) {
                if (getChildItem(placementIndex, parentRow).getClassName().equals(itemNode.getClassName())) {
                    Install4JGui.showMessage(getOwnerWindow(), StringUtils.capitalize(type.getLabel(false)) + " cannot be added", "The " + type.getLabel(false) + " \"" + getBeanDisplayName(itemNode) + "\" can only by added once to the list of " + type.getLabel(true) + ".", 2);
                    return false;
                }
            }
        }
        Bean itemBean = itemNode.getOrInstantiateBean();
        Class mustExtend = type.getRequiredClass(getDefaultAction(parentRow));
        if (!mustExtend.isAssignableFrom(itemBean.getClass())) {
            Install4JGui.showMessage(getOwnerWindow(), StringUtils.capitalize(type.getLabel(false)) + " is invalid", "The " + type.getLabel(false) + " \"" + getBeanDisplayName(itemNode) + "\" does not implement " + mustExtend.getName() + " and cannot be added here.", 2);
            return false;
        }
        return true;
    }

    /**
     * With no multipleInstancesSupported attribute, multiple instances are allowed.
     */
    protected boolean allowsMultipleInstances(BeanConfig itemNode) {
        BeanDescriptor beanDescriptor = itemNode.getBeanInfo().getBeanDescriptor();
        return BeanDescriptorUtil.getBooleanAttribute(beanDescriptor, "multipleInstancesSupported", true);
    }

    /**
     * Collects the children's beans in child order; getOrInstantiateBean may create a bean that
     * was not yet instantiated.
     */
    private List<Bean> getRowBeans(ExpandableRow parentRow) {
        List<Bean> beans = new ArrayList<>(parentRow.getChildrenCount());
        for (int placementIndex = 0; placementIndex < parentRow.getChildrenCount(); placementIndex++) {
            beans.add(getChildItem(placementIndex, parentRow).getOrInstantiateBean());
        }
        return beans;
    }

    /**
     * Null when the descriptor has no sequenceValidator attribute.
     */
    private SequenceValidator getSequenceValidator(BeanConfig itemNode) {
        BeanDescriptor beanDescriptor = itemNode.getBeanInfo().getBeanDescriptor();
        return BeanDescriptorUtil.getAttribute(beanDescriptor, "sequenceValidator", null, SequenceValidator.class);
    }

    /**
     * Returns the index of the first direct child whose sortKey is strictly greater, skipping
     * children without a key, or -1 if there is none. Equal keys do not stop the scan, so a new
     * item follows existing items with the same key.
     */
    private int findSortPosition(Integer sortKey, ExpandableRow parentRow) {
        for (int placementIndex = 0; placementIndex < parentRow.getChildrenCount(); placementIndex++) {
            BeanConfig beanConfig = getChildItem(placementIndex, parentRow);
            BeanInfo beanInfo = beanConfig.getBeanInfo();
            Integer otherKey = BeanDescriptorUtil.getAttribute(beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
            if (otherKey != null && otherKey.compareTo(sortKey) > 0) {
                return placementIndex;
            }
        }
        return -1;
    }

    /**
     * The default position appends after all existing children.
     */
    protected int getDefaultIndex(BeanConfig itemNode, ExpandableRow parentRow) {
        return parentRow.getChildrenCount();
    }

    /**
     * Only the row directly above the topmost selected row is checked. With nothing selected or
     * the top row selected, the base class handles the move unchecked. A refused move shows its
     * message and leaves the rows in place.
     */
    @Override
    protected void moveUp() {
        int selectedIndex = getMinSelectedIndex();
        if (selectedIndex <= 0) {
            super.moveUp();
            return;
        }
        if (isMoveAllowed(getItemAt(selectedIndex - 1))) {
            super.moveUp();
        }
    }

    /**
     * Checks the row directly below the lowest selected row. With no selection, or with the last
     * table row selected, the base class handles the move unchecked.
     */
    @Override
    protected void moveDown() {
        int selectedIndex = getMaxSelectedIndex();
        if (selectedIndex <= -1) {
            super.moveDown();
            return;
        }

        if (selectedIndex >= getTable().getRowCount() - 1) {
            super.moveDown();
            return;
        }

        if (isMoveAllowed(getItemAt(selectedIndex + 1))) {
            super.moveDown();
        }
    }

    @Override
    public void modified() {
        // Every change in this view is reported to the editor panel.
        editorPanel.modified();
    }

    /**
     * The selection counterpart of isPlacementAllowed. The move is refused when any selected entry
     * needs installed files and the neighbour is the acceptable bean, or the other way round, with
     * the barrier message. Otherwise sequence barriers are checked in both directions between the
     * neighbour and each selected entry.
     */
    private boolean isMoveAllowed(BeanConfig moveNeighbourEntry) {
        int[] selection = getSelectedIndices();
        Bean moveNeighbourBean = moveNeighbourEntry.getOrInstantiateBean();
        boolean requiresFiles = anyRequiresInstalledFiles(selection) && isAcceptableBean(moveNeighbourBean);
        boolean otherNodeRequiresFiles = requiresInstalledFiles(moveNeighbourEntry) && anySelectedMatches(selection);

        if (requiresFiles || otherNodeRequiresFiles) {
            String message = getPlacementMessage(requiresFiles);
            Install4JGui.showMessage(getOwnerWindow(), "Placement barrier reached", message, 2);
            return false;
        } else if (isBlockedBySelection(moveNeighbourEntry, selection)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the barrier text from the selected row's application type and from which side needs
     * installed files. Only INSTALL, CUSTOM and UNINSTALL have texts; any other type reaches the
     * AssertionError.
     */
    private String getPlacementMessage(boolean moveNodeRequiresFiles) {
        String errorMessage;
        String timeCondition, actionCondition;
        ApplicationType type = getSelectedAction();
        if (moveNodeRequiresFiles) {
            switch (type) {
                case INSTALL:
                case CUSTOM:
                    timeCondition = "before the file installation";
                    break;
                case UNINSTALL:
                    timeCondition = "after the file uninstallation";
                    break;
                default:
                    throw new AssertionError(type);
            }
            errorMessage = "The current selection requires installed files and cannot be moved\n" + timeCondition + ".";
        } else {
            switch (type) {
                case INSTALL:
                case CUSTOM:
                    actionCondition = "file installation action";
                    timeCondition = "after";
                    break;
                case UNINSTALL:
                    actionCondition = "file uninstallation action";
                    timeCondition = "before";
                    break;
                default:
                    throw new AssertionError(type);
            }
            errorMessage = "The current selection contains the " + actionCondition + " which cannot be moved\n" + timeCondition + " actions that require installed files.";
        }
        return errorMessage;
    }

    /**
     * Stops at the first barrier found in either direction; each barrier check shows its own
     * message.
     */
    private boolean isBlockedBySelection(BeanConfig moveNeighbourEntry, int[] selection) {
        for (int rowIndex : selection) {
            BeanConfig entry = getItemAt(rowIndex);
            if (isBarrierBetween(entry, moveNeighbourEntry) || isBarrierBetween(moveNeighbourEntry, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only entry1's sequence validator decides, and the message names entry1's kind.
     */
    private boolean isBarrierBetween(BeanConfig entry1, BeanConfig entry2) {
        SequenceValidator sequenceValidator = getSequenceValidator(entry1);
        if (sequenceValidator != null && sequenceValidator.isBarrier(entry1.getOrInstantiateBean(), entry2.getOrInstantiateBean())) {
            Install4JGui.showMessage(getOwnerWindow(), "Placement restriction", "The current selection cannot be moved due to restrictions in the " + entry1.getDescriptor().getLabel(false) + " order.", 2);
            return true;
        }
        return false;
    }

    /**
     * True when any selected entry's bean is the acceptable bean.
     */
    private boolean anySelectedMatches(int[] selection) {
        for (int rowIndex : selection) {
            BeanConfig selectedEntry = getItemAt(rowIndex);
            if (isAcceptableBean(selectedEntry.getOrInstantiateBean())) {
                return true;
            }
        }
        return false;
    }

    private boolean requiresInstalledFiles(BeanConfig entry) {
        BeanDescriptor beanDescriptor = entry.getBeanInfo().getBeanDescriptor();
        // Beans without the installedFilesRequired attribute do not need installed files.
        return BeanDescriptorUtil.getBooleanAttribute(beanDescriptor, "installedFilesRequired", false);
    }

    private boolean anyRequiresInstalledFiles(int[] selection) {
        for (int rowIndex : selection) {
            if (requiresInstalledFiles(getItemAt(rowIndex))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void deleteSelected() {
        final StringBuffer pbuf = new StringBuffer();
        appendDeleteMessage(pbuf, getSelectedIndices(), getSelectedGroupType());
        // Deletion only proceeds on a YES answer.
        MessageOption choice = Install4JGui.showOptionDialog(getOwnerWindow(), "Confirm delete", pbuf.toString(), MessageOption.YES, MessageOption.NO, 3);
        if (choice == MessageOption.YES) {
            // The hook runs after confirmation and before the base class removes the rows.
            onBeforeDelete();
            super.deleteSelected();
        }
    }

    protected void onBeforeDelete() {

    }

    /**
     * Without a shared kind, the text says "element". With one, the plural label is used for more
     * than one row or for a single group row; only then is the first index read, and
     * getSelectedGroupType is null for an empty selection.
     */
    protected void appendDeleteMessage(StringBuffer pbuf, int[] rowIndices, BeanKind selectedGroupType) {
        pbuf.append("Really delete the selected ");
        if (selectedGroupType == null) {
            pbuf.append("element");
        } else {
            pbuf.append(selectedGroupType.getLabel(rowIndices.length > 1 || getItemAt(rowIndices[0]) instanceof GroupConfig));
        }
        pbuf.append("?");
    }

    /**
     * Uses the element kind of the one selected row, and returns null for any other selection
     * size.
     */
    protected BeanKind getSelectedItemType() {
        int[] selection = getSelectedIndices();
        if (selection.length != 1) {
            return null;
        }
        return ((ConfigTreeNode) getRow(selection[0])).getEntry().getElementKind();
    }

    /**
     * Returns the descriptor that all selected rows share. It is null for an empty selection and
     * for rows of different kinds, such as a screen and an action, which are neither grouped nor
     * cut together.
     */
    protected BeanKind getSelectedGroupType() {
        int[] selection = getSelectedIndices();
        if (selection.length == 0) {
            return null;
        }
        BeanKind kind = ((ConfigTreeNode) getRow(selection[0])).getEntry().getDescriptor();
        // Kinds are compared by identity, and the first row is compared with itself as well.
        for (int rowIndex : selection) {
            if (((ConfigTreeNode) getRow(rowIndex)).getEntry().getDescriptor() != kind) {
                return null;
            }
        }
        return kind;
    }

    @Override
    protected boolean isCopySupported() {
        // Copy is unsupported in this class, which hides the copy action in the toolbar and
        // context menu.
        return false;
    }

    /**
     * Finishes any cell editing first and acts only on a single selection. The row repaints and
     * the project is marked modified only when promptName reports a change.
     */
    public void renameSelected() {
        stopEditing();
        int[] selection = getSelectedIndices();
        if (selection.length != 1) {
            return;
        }
        int rowIndex = selection[0];
        BeanConfig beanConfig = getItemAt(rowIndex);

        String label = beanConfig.getDescriptor().getLabel(false);
        if (beanConfig instanceof GroupConfig) {
            // Group rows get " group" appended to the kind label in the prompt.
            label += " group";
        }
        if (promptName(beanConfig, "Please enter a name for this " + label + ":")) {
            getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
            modified();
        }
    }

    /**
     * A group whose descriptor sets noId is renamed by display name through renameItem. Every
     * other config goes through InputNameDialog with this view as validator, so checkName decides
     * whether the name is free.
     */
    private boolean promptName(BeanConfig beanConfig, String prompt) {
        if (beanConfig instanceof GroupConfig && BeanDescriptorUtil.getAttribute(beanConfig.getBeanInfo().getBeanDescriptor(), "noId", Boolean.FALSE, Boolean.class)) {
            return renameItem(beanConfig, prompt);
        } else {
            return InputNameDialog.showDialog(getOwnerWindow(), prompt, beanConfig, this, true, null, false);
        }
    }

    /**
     * Blank names are refused inside the dialog. A cancelled dialog yields null, and both that and
     * an unchanged name return false without touching the config.
     */
    private boolean renameItem(BeanConfig beanConfig, String prompt) {
        String name = new InputDialog(getProjectContext())
                .setMessage(prompt)
                .setOkText("Rename")
                .setInitialValue(beanConfig.getDisplayName(false))
                .setValidator((newName, parent) -> {
                    if (newName.trim().length() == 0) {
                        Install4JGui.showMessage(parent, "The name must not be empty", null, 0);
                        return false;
                    } else {
                        return true;
                    }
                })
                .show();
        if (name != null && !name.equals(beanConfig.getDisplayName(false))) {
            beanConfig.setName(name);
            return true;
        }
        return false;
    }

    protected Window getOwnerWindow() {
        // The nearest enclosing window, or null while this view is not inside one.
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    /**
     * One dialog per application type and kind, created on first request for the class that the
     * kind allows under that type.
     */
    private ClassSelectorDialog getPanelFor(BeanKind type, ApplicationType actionType) {
        PanelKey key = new PanelKey(actionType, type);

        return actionPanels.computeIfAbsent(key, k -> new ClassSelectorDialog(getOwnerWindow(), getProjectContext(), type.getSelectableClass(actionType)));
    }

    /**
     * Reuses the cached step while its filter types equal getRequiredTypes. Otherwise the old step
     * is disposed and a new one is built and cached. Arrays.equals treats two null arrays as
     * equal, so in this class, where the required types are null, a step with null filter types is
     * reused.
     */
    private BeanSelectionStep getCollectedPanel(BeanKind type, ApplicationType actionType) {
        PanelKey key = new PanelKey(actionType, type);
        BeanSelectionStep beanSelectionStep = collectedPanels.get(key);
        if (beanSelectionStep == null || !Arrays.equals(beanSelectionStep.getFilterTypes(), getRequiredTypes(type))) {
            if (beanSelectionStep != null) {
                beanSelectionStep.dispose();
            }
            beanSelectionStep = collectPanel(type, actionType);
            collectedPanels.put(key, beanSelectionStep);
        }
        return beanSelectionStep;
    }

    /**
     * Null means no type filter in this class.
     */
    protected Class[] getRequiredTypes(BeanKind type) {
        return null;
    }

    protected Class[] getSelectionContext(BeanKind type) {
        return getRequiredTypes(type);
    }

    protected JMenuItem createAddItem(BeanKind elementType) {
        return createAddMenuItem(elementType);
    }

    protected JMenuItem createCustomItem(BeanKind elementType) {
        return createSearchMenuItem(elementType);
    }

    protected JMenuItem createKindItem(BeanKind elementType, ActionListener listener) {
        return createMenuItem(elementType, listener);
    }

    protected BeanKind getSelectedKind() {
        return getSelectedGroupType();
    }

    /**
     * Finds the nearest group row of the kind, starting at the selected row itself.
     */
    public ExpandableRow getSelectedRowOfKind(BeanKind kind) {
        return getRowForType(kind);
    }

    /**
     * Finds the nearest row whose descriptor is the kind, skipping link rows.
     */
    public ExpandableRow getSelectedAncestorOfKind(BeanKind kind) {
        return findRowByType(kind);
    }

    protected String getDisplayName2(BeanConfig config) {
        return getBeanDisplayName(config);
    }

    /**
     * Runs buildPanel under a progress dialog titled with the kind's plural label.
     */
    private BeanSelectionStep collectPanel(final BeanKind type, final ApplicationType actionType) {
        return ProgressDialog.runWithProgress(() -> buildPanel(type, actionType), "Collecting " + type.getLabel(true) + " ...", getOwnerWindow());
    }

    @Override
    public void refresh() {
        // Repaints all rows, then lets the editor panel refresh the bean it shows.
        refreshRows();
        editorPanel.refreshBeanPanel();
    }

    public void refreshRows() {
        // With no rows the range is 0 to -1.
        getTreeModel().fireTableRowsUpdated(0, getTable().getRowCount() - 1);
    }

    /**
     * Calls super.revealRow directly, because this class's revealRow override routes back here and
     * would recurse. No reveal happens while the transfer helper reports a transfer in progress.
     */
    public void addRowIfAllowed(ConfigTreeNode row, boolean select) {
        if (!actionBar.isTransferInProgress()) {
            super.revealRow(row, select);
        }
    }

    @Override
    protected Object createComponent(Class type) {
        // The delegating renderer needs this view, so it is built here instead of by the base
        // factory.
        if (type == DelegatingRowRenderer.class) {
            return new DelegatingRowRenderer(this);
        }
        return super.createComponent(type);
    }

    @Override
    protected boolean isTreeTable() {
        return true;
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    protected int getPreferredRowHeight() {
        // Large icons use a fixed row height of 26; small icons use the base height.
        return getIconSettings().isLargeIcons() ? 26 : super.getPreferredRowHeight();
    }

    @Override
    public boolean usesCustomRendering() {
        return true;
    }

    /**
     * Starts at the parent of the first selected row, not at the row itself, and climbs to the
     * top. It returns the first elevation type other than INHERIT; that is null when nothing is
     * selected or every ancestor inherits. Example: a row in an INHERIT group inside a group with
     * a set type gets the outer group's type.
     */
    public ElevationType getInheritedMode() {
        ConfigTreeNode row = getSelectedRow();
        if (row == null) {
            return null;
        }
        while (row.getLevel() > 0) {
            row = (ConfigTreeNode) row.getParent();
            BeanConfig entry = row.getEntry();
            if (entry instanceof StyledEntity) {
                StyledEntity styledEntity = (StyledEntity) entry;
                ElevationType target = styledEntity.getElevationType();
                if (target != ElevationType.INHERIT) {
                    return target;
                }
            }
        }
        return null;
    }

    @Nullable
    public StyleConfig getEnclosingSettings() {
        // The style is looked up by the style id of the nearest enclosing styled group.
        StyledEntity styledEntity = getEnclosingGroup();
        if (styledEntity != null) {
            InstallerGuiConfig config = getProjectConfig();
            return config.findStyleById(styledEntity.getStyleId());
        } else {
            return null;
        }
    }

    /**
     * The selected row counts itself when it is a styled entity with a non-empty style id, without
     * the supportsStyles test. Otherwise the search moves on to its ancestors.
     */
    @Nullable
    public StyledEntity getEnclosingNonEmptyGroup() {
        ConfigTreeNode selectedRow = getSelectedRow();
        if (selectedRow != null) {
            BeanConfig selectedEntry = selectedRow.getEntry();
            if (selectedEntry instanceof StyledEntity && !((StyledEntity) selectedEntry).getStyleId().isEmpty()) {
                return (StyledEntity) selectedEntry;
            }
        }
        return getEnclosingGroup();
    }

    /**
     * Looks only at ancestors of the first selected row. It returns the nearest one that supports
     * styles and has a non-empty style id, or null.
     */
    @Nullable
    public StyledEntity getEnclosingGroup() {
        ConfigTreeNode selectedRow = getSelectedRow();
        if (selectedRow == null) {
            return null;
        }
        while (selectedRow.getLevel() > 0) {
            selectedRow = (ConfigTreeNode) selectedRow.getParent();
            BeanConfig entry = selectedRow.getEntry();
            if (entry instanceof StyledEntity) {
                StyledEntity styledEntity = (StyledEntity) entry;
                if (styledEntity.supportsStyles() && !styledEntity.getStyleId().isEmpty()) {
                    return styledEntity;
                }
            }
        }
        return null;
    }

    /**
     * Starts from the first selected row, or returns null with no selection.
     */
    public ExpandableRow findRowByType(BeanKind listType) {
        int[] selection = getSelectedIndices();
        if (selection.length == 0) {
            return null;
        }
        ConfigTreeNode row = (ConfigTreeNode) getRow(selection[0]);
        return findAncestorFor(row, listType);
    }

    /**
     * Climbs from row past every link row and past rows of another descriptor, until it reaches a
     * row of listType or the top level. The row where the climb stops is returned only if its
     * descriptor is listType.
     */
    public ExpandableRow findAncestorFor(ConfigTreeNode row, BeanKind listType) {
        while (true) {
            BeanConfig targetEntry = row.getEntry();
            if (targetEntry instanceof LinkConfig) {
                row = (ConfigTreeNode) row.getParent();
                continue;
            }
            if (targetEntry.getDescriptor() != listType && row.getLevel() > 0) {
                row = (ConfigTreeNode) row.getParent();
                continue;
            }
            break;
        }
        if (row.getEntry().getDescriptor() == listType) {
            return row;
        } else {
            return null;
        }
    }

    /**
     * Starts at the first selected row, or returns null when nothing is selected.
     */
    public ExpandableRow getRowForType(final BeanKind groupType) {
        final ConfigTreeNode selectedRow = getSelectedRow();
        if (selectedRow == null) {
            return null;
        }
        return findMatchingAncestor(selectedRow, groupType);
    }

    /**
     * Only the first selected row is used, so multi-selection callers see just that one.
     */
    private ConfigTreeNode getSelectedRow() {
        int[] selection = getSelectedIndices();
        if (selection.length == 0) {
            return null;
        }
        return (ConfigTreeNode) getRow(selection[0]);
    }

    /**
     * The row itself is tested first, then each ancestor up to the top level. The result is null
     * if the top-level row is not a matching group either.
     */
    public ExpandableRow findMatchingAncestor(ConfigTreeNode row, BeanKind groupType) {
        while (true) {
            if (row.getLevel() <= 0 || isGroupFor(row, groupType)) {
                break;
            }
            row = (ConfigTreeNode) row.getParent();
        }
        if (isGroupFor(row, groupType)) {
            return row;
        } else {
            return null;
        }
    }

    /**
     * True only for a non-link group config whose element kind is the given one.
     */
    private boolean isGroupFor(ConfigTreeNode row, BeanKind beanKind) {
        return !(row.getEntry() instanceof LinkConfig) && row.getEntry() instanceof GroupConfig && row.getEntry().getElementKind() == beanKind;
    }

    /**
     * Searches the whole tree and ignores links.
     */
    public ConfigTreeNode findBeanRow(Class<? extends Bean> beanClass) {
        return findBeanRowIn(beanClass, null, false);
    }

    /**
     * Returns the first row, in the order getRows(true) lists them, whose class name equals
     * beanClass's. A given parentRow limits the search to it and its descendants, and parentRow
     * itself qualifies. With considerLinks, a link whose target has that class also matches.
     */
    public ConfigTreeNode findBeanRowIn(Class<? extends Bean> beanClass, ConfigTreeNode parentRow, boolean considerLinks) {
        if (beanClass == null) {
            return null;
        }
        for (ConfigTreeNode row : (List<ConfigTreeNode>) (List) getTreeModel().getRows(true)) {
            if (parentRow == null || isDescendantOf(parentRow, row)) {
                BeanConfig entry = row.getEntry();
                final String beanClassName = beanClass.getName();
                if (entry.getClassName().equals(beanClassName)) {
                    return row;
                }
                if (considerLinks && entry instanceof LinkConfig && ((LinkConfig) entry).getTarget().getClassName().equals(beanClassName)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Climbs until it hits parentRow or the top level; a row equal to parentRow counts as its
     * descendant.
     */
    private boolean isDescendantOf(ConfigTreeNode parentRow, ExpandableRow row) {
        while (row.getLevel() > 0 && row != parentRow) {
            row = (ExpandableRow) row.getParent();
        }
        return row == parentRow;
    }

    public ConfigTreeNode findRowByName(String id) {
        return TreeRowUtil.findRowById(id, getTreeModel());
    }

    /**
     * Compares entries by identity, unlike findItemRow, which compares ids.
     */
    public ExpandableRow findRowForItem(BeanConfig itemConfig) {
        for (ConfigTreeNode row : (List<ConfigTreeNode>) (List) getTreeModel().getRows(true)) {
            if (row.getEntry() == itemConfig) {
                return row;
            }
        }
        return null;
    }

    /**
     * The pop in finally keeps the stack balanced even when the runnable throws.
     */
    public void runWithBeanClass(Runnable runnable, Class<? extends Bean> beanClass) {
        creationStack.add(beanClass);
        try {
            runnable.run();
        } finally {
            creationStack.pop();
        }
    }

    /**
     * Every exception from the callable, checked or unchecked, reaches the caller wrapped in a
     * RuntimeException, and the class is popped in either case.
     */
    public <V> V callWithBeanClass(Callable<V> callable, Class<? extends Bean> beanClass) {
        creationStack.add(beanClass);
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            creationStack.pop();
        }
    }

    /**
     * True when the class is anywhere on the stack, so nested creations of other classes do not
     * hide an outer one.
     */
    public boolean isCreating(Class<? extends Bean> beanClass) {
        return creationStack.contains(beanClass);
    }

    public void selectRow(ConfigTreeNode row) {
        setSelectedRow(row);
    }

    public boolean isLocked() {
        return actionBar.isTransferInProgress();
    }

    /**
     * Stores the setting, lets the subclass adjust its renderers, then recomputes the row height
     * from getPreferredRowHeight.
     */
    private void setIconSize(boolean large) {
        getIconSettings().setLargeIcons(large);
        refreshIconSize(large);
        updateRowHeight();
    }

    /**
     * Walks the selection from the last index upward, because collapsing a row hides its children
     * and shifts only the indices below it. Rows being disabled are collapsed first. Read-only
     * rows and entries without a descriptor keep their state.
     */
    @Override
    public void setSelectionEnabled(boolean enable) {
        int[] rowIndices = getSelectedIndices();
        for (int i = rowIndices.length - 1; i >= 0; i--) {
            final int rowIndex = rowIndices[i];
            ConfigTreeNode row = (ConfigTreeNode) getRow(rowIndex);
            if (!row.isReadOnly()) {
                if (!enable) {
                    getTable().expandRow(rowIndex, false);
                }
                BeanConfig entry = row.getEntry();
                if (entry.getDescriptor() != null) {
                    entry.setEnabled(enable);
                    getTreeModel().fireTableRowsUpdated(rowIndex, rowIndex);
                }
            }
        }
        // Pending edits in the bean panel are committed and its bean cleared before the editor
        // resets and the base class finishes.
        flushComments();
        editorPanel.showNoSelection();
        updateSelectionState();
        super.setSelectionEnabled(enable);
    }

    /**
     * Moves the selected rows that are not fixed in position into a new group row. The group goes
     * where the first selected row stood in its parent, and that parent and position come from the
     * first selected row only. Rows are taken from last to first and each is put at child index 0,
     * so the group keeps their table order. Example: selected rows 3, 4 and 6 end up in the group
     * as 3, 4, 6.
     */
    public void wrapInGroup(Object param) {
        int[] rowIndices = getSelectedIndices();
        final int length = rowIndices.length;
        if (length < 1) {
            return;
        }
        final RowTreeTableModel model = getTreeModel();

        // The group's kind is the descriptor shared by the selection, as computed by
        // getSelectedGroupType.
        GroupConfig groupNode = createGroupItem(createGroup(getSelectedGroupType(), param));
        ConfigTreeNode groupRow = new ConfigTreeNode(groupNode);

        final int firstIndex = rowIndices[0];
        Row tableRow = getTable().getRowAt(firstIndex);
        ExpandableRow parent = (ExpandableRow) tableRow.getParent();
        int firstChildIndex = parent.getChildIndex(tableRow);
        for (int i = length - 1; i >= 0; i--) {
            ConfigTreeNode row = (ConfigTreeNode) getRow(rowIndices[i]);
            if (!row.isFixedPosition()) {
                // Panel edits are committed and the selection cleared before a row leaves the
                // model.
                flushComments();
                getTable().clearSelection();
                model.removeRow(row);
                groupRow.addChild(0, row);
            }
        }
        // The deletion event spans from the first to the last selected index.
        model.fireTableRowsDeleted(firstIndex, rowIndices[length - 1]);

        model.addRow(parent, firstChildIndex, groupRow);
        model.fireTableRowsInserted(firstChildIndex, firstChildIndex);

        setSelectedRow(groupRow);
        modified();
        updateSelectionState();
        updateActionStates();
    }

    protected GroupConfig createGroupItem(Group group) {
        return new GroupBean(getEditor().getProjectFrame().getProject(), group);
    }

    /**
     * Replaces the one selected group row by its children at the group's former position. Children
     * are re-added from last to first at the same index, so they keep their original order.
     * Afterwards the group's child nodes are revealed, and only the first is selected.
     */
    public void ungroupSelected() {
        int[] rowIndices = getSelectedIndices();
        if (rowIndices.length != 1) {
            return;
        }
        final int rowIndex = rowIndices[0];
        Row row = getTable().getRowAt(rowIndex);
        ExpandableRow parent = (ExpandableRow) row.getParent();
        int firstChildIndex = parent.getChildIndex(row);
        ConfigTreeNode parentRow = (ConfigTreeNode) getRow(rowIndex);
        // The action that calls this is only enabled for a single GroupConfig row.
        assert parentRow.getEntry() instanceof GroupConfig;
        RowTreeTableModel model = getTreeModel();
        getTable().clearSelection();
        model.removeRow(parentRow);
        for (int i = parentRow.getChildrenCount() - 1; i >= 0; i--) {
            Row childRow = (Row) parentRow.getChildAt(i);
            model.addRow(parent, firstChildIndex, childRow);
        }
        model.fireTableRowsInserted(firstChildIndex, firstChildIndex + parentRow.getChildrenCount() - 1);

        boolean select = true;
        for (ConfigTreeNode node : RowUtils.getChildConfigNodes(parentRow)) {
            addRowIfAllowed(node, select);
            select = false;
        }
        modified();
    }

    /**
     * Sets the comment flag on every selected entry, after committing pending panel edits. It then
     * refreshes the editor and switches the bean panel to show comments.
     */
    public void enableSelected() {
        flushComments();
        int[] rowIndices = getSelectedIndices();
        for (int rowIndex : rowIndices) {
            BeanConfig itemConfig = getItemAt(rowIndex);
            itemConfig.setCommentSet(true);
        }
        editorPanel.showNoSelection();
        updateSelectionState();
        BeanPanel beanPanel = editorPanel.getBeanPanel();
        if (beanPanel != null) {
            beanPanel.setCommentsVisible(true);
        }
        modified();
        updateActionStates();
    }

    /**
     * Commits the bean panel's pending edits, then clears its bean; without a bean panel nothing
     * happens.
     */
    private void flushComments() {
        BeanPanel beanPanel = editorPanel.getBeanPanel();
        if (beanPanel != null) {
            beanPanel.commitEdits();
            beanPanel.clearBean();
        }
    }

    public void deleteComments() {
        // Only a NO answer cancels the deletion.
        if (Install4JGui.showOptionDialog(this, "Confirm delete", "Really delete the selected comments?", MessageOption.YES, MessageOption.NO, 3) == MessageOption.NO) {
            return;
        }
        flushComments();
        int[] rowIndices = getSelectedIndices();
        for (int rowIndex : rowIndices) {
            BeanConfig itemConfig = getItemAt(rowIndex);
            // Clears only the flag; the comment text is not touched here.
            itemConfig.setCommentSet(false);
        }
        editorPanel.showNoSelection();
        updateSelectionState();
        modified();
        updateActionStates();
    }

    public void selectNextComment() {
        selectComment(RowTraversal.Direction.NEXT);
    }

    public void selectPreviousComment() {
        selectComment(RowTraversal.Direction.PREVIOUS);
    }

    /**
     * Finds the next commented row from the current selection in the given direction and selects
     * it, or tells the user that no comments exist. After a jump, the bean panel's comment display
     * is switched off.
     */
    private void selectComment(RowTraversal.Direction direction) {
        ConfigTreeNode nextRow = RowNavigator.findAdjacentMatch(this, direction, COMMENT_MATCHER);
        if (nextRow == null) {
            Install4JGui.showMessage(this, "No comments found.", null, 1);
            return;
        }
        setSelectedRow(nextRow);
        BeanPanel beanPanel = editorPanel.getBeanPanel();
        if (beanPanel != null) {
            beanPanel.setCommentsVisible(false);
        }
    }

    public void refreshCellRenderers() {
        // Reapplies the look and feel to the table before the cached cell components are detached.
        getTable().updateUI();
        // detach the cached cell components from their current parents
        for (SearchableCellComponent component : getCellComponents()) {
            Container parent = component.getParent();
            if (parent != null) {
                parent.remove(component);
            }
        }
    }

    /**
     * Copies the text made of a quoted descriptor display name, a space and the descriptor's
     * string form. With no selection nothing is copied; the selection object is also the clipboard
     * owner.
     */
    public void copyDescriptionToClipboard() {
        ConfigTreeNode row = getSelectedRow();
        if (row == null) {
            return;
        }
        BeanConfig entry = row.getEntry();
        StringBuilder desc = new StringBuilder();
        desc.append("\"");
        desc.append(entry.getBeanInfo().getBeanDescriptor().getDisplayName());
        desc.append("\" ");
        desc.append(entry.getDescriptor());
        StringSelection stringSelection = new StringSelection(desc.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
    }

    /**
     * Activating a form-container bean while its panel is a form component container opens the
     * form components editor without a selected component and consumes the activation.
     */
    @Override
    public boolean onCellActivated(int rowIndex, int columnIndex) {
        ConfigTreeNode row = (ConfigTreeNode) getRow(rowIndex);
        if (row != null && row.getEntry().getOrInstantiateBean() instanceof FormPanelContainer) {
            BeanPanel beanPanel = getEditor().getBeanPanel();
            if (beanPanel instanceof FormComponentContainer) {
                ((FormComponentContainer) beanPanel).getComponentsPanel().applyComponents(new ArrayList<>());
                return true;
            }
        }
        return super.onCellActivated(rowIndex, columnIndex);
    }

    /**
     * Routes every base-class reveal through addRowIfAllowed, so reveals during a transfer are
     * suppressed; the row must be a ConfigTreeNode.
     */
    @Override
    public void revealRow(RowModel row, boolean select) {
        addRowIfAllowed((ConfigTreeNode) row, select);
    }
}
