/*
 * Edits a tree table of installer applications and their screens, actions, groups and links.
 * createItems builds the menu items, the link popup button and five row renderers, and findRowFor
 * picks one of these renderers by config type. Links work by id: copyLink stores the id of one
 * selected action or screen, and pasteLink looks that row up again and adds a LinkConfig under the
 * row that getRowFor derives from the current selection. Before deleting or ungrouping, countLinks
 * walks the whole tree for local links whose target id matches. It either counts them for
 * confirmations and delete messages, or removes them.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.GuiResources;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.PopupButton;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.grid.RowSet;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.ejt.framework.gui.menu.MenuManager;
import com.ejt.framework.gui.search.SearchableCellComponent;
import com.install4j.Install4JGui;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.CommonSettings;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupBean;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.model.templates.WizardTemplate;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.installer.actions2.ActionBeanInfo2;
import com.install4j.gui.views.installer.actions2.ActionIconProvider;
import com.install4j.gui.views.installer.actions2.ActionValidator2;
import com.install4j.gui.views.installer.application.dialogs.LinkTargetDialog;
import com.install4j.gui.views.installer.application.links.CopyLinkAction;
import com.install4j.gui.views.installer.application.links.PasteLinkAction;
import com.install4j.gui.views.installer.templates.ApplicationTemplate;
import com.install4j.gui.views.installer.templates.ApplicationTemplateChooser;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTransferHandler;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.install4j.gui.views.installer.editors.RowUtils;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;
import com.install4j.gui.views.installer.screens.ScreenConfigFactory;
import com.install4j.gui.views.installer.screens.ScreenEditor;
import com.install4j.gui.views.installer.screens.ScreenSelectionStep;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class LinkTree extends BeanTreeView {

    /**
     * Icon for the toolbar button that opens the copy and paste link popup.
     */
    private final static Icon linkIcon = Install4JGui.loadIcon("link_16.png");
    private ApplicationNodeRenderer applicationRowSet;
    private ScreenEditor actionRowSet;
    private ActionIconProvider screenRowSet;
    private GroupRenderer groupRowSet;
    private LinkLabelRenderer launchRowSet;
    private List<SearchableCellComponent> rowSets;
    private ActionValidator2 rowBuilder;
    private ScreenConfigFactory linkFactory;
    private JMenuItem addActionItem;
    private JMenuItem customActionItem;
    private JMenuItem addScreenItem;
    private JMenuItem customScreenItem;
    private PopupButton linkPopupButton;
    private CopyLinkAction actionLinkAction;
    private PasteLinkAction screenLinkAction;
    /**
     * Id of the entry taken by copyLink; while it is null, updateMenuState keeps the paste action
     * disabled.
     */
    private String copiedId = null;
    /**
     * Created on the first application-template request and then reused.
     */
    private ApplicationTemplateChooser linkDialog;
    /**
     * Created lazily by getLinkDialog and released in releaseViews.
     */
    private LinkTargetDialog groupChooser;
    /**
     * Replaced each time populateAddMenu runs, so it always refers to the most recently built add
     * menu.
     */
    private AddLinkMenu actionMenuLink;
    private AddLinkMenu screenMenuLink;

    public LinkTree(BeanEditorPanel beanEditorPanel) {
        super(beanEditorPanel);
        // initTable runs after the superclass constructor, once the editor panel has been handed
        // over.
        initTable();
    }


    @Override
    public void releaseViews() {
        super.releaseViews();
        // The two link menus are cleared only inside this branch, that is, only after
        // getLinkDialog has created the dialog.
        if (groupChooser != null) {
            groupChooser.release();
            if (screenMenuLink != null) {
                screenMenuLink.clearMenu();
            }
            if (actionMenuLink != null) {
                actionMenuLink.clearMenu();
            }
        }
    }

    @Override
    protected LargeIconsConfig getIconSettings() {
        return CommonSettings.getInstance().getApplications();
    }

    @Override
    protected void refreshIconSize(boolean b) {
        // All five renderers are assigned in createItems; this method dereferences them without
        // null checks.
        applicationRowSet.setLargeIcons(b);
        actionRowSet.setLargeIcons(b);
        screenRowSet.setLargeIcons(b);
        groupRowSet.setLargeIcons(b);
        launchRowSet.setLargeIcons(b);
    }

    @Override
    protected Group createGroup(BeanKind kind, Object type) {
        // The type argument is ignored; the group class depends only on the kind, and APPLICATION
        // or any other kind throws.
        switch (kind) {
            case ACTION:
                return new ActionGroup();
            case SCREEN:
                return new ScreenGroup();
        }
        throw new AssertionError();
    }

    @Override
    protected ConfigTransferHandler createActionHelper() {
        return new LinkTransferHandler(this);
    }

    @Override
    public RowSet findRowFor(Object value) {
        // The checks run in this order, and the first match wins. For example, a ScreenConfig gets
        // actionRowSet and an ActionConfig gets screenRowSet. Unknown types throw, and null
        // reports "null" as the message.
        if (value instanceof ApplicationConfig) {
            return applicationRowSet;
        }
        if (value instanceof ScreenConfig) {
            return actionRowSet;
        }
        if (value instanceof ActionConfig) {
            return screenRowSet;
        }
        if (value instanceof GroupConfig) {
            return groupRowSet;
        }
        if (value instanceof LinkConfig) {
            return launchRowSet;
        }
        throw new IllegalArgumentException(value == null ? "null" : value.getClass().getName());
    }

    @Override
    public List<SearchableCellComponent> getCellComponents() {
        // Returns the list built in createItems, or null if createItems has not run.
        return rowSets;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // createItems wraps these two actions in popup menu items, and registerViews and
        // populateMenu register or add them.
        actionLinkAction = new CopyLinkAction(this);
        screenLinkAction = new PasteLinkAction(this);
    }

    @Override
    protected void createItems() {
        super.createItems();

        // These items are kept as fields so that updateMenuVisibility can show only the pair that
        // matches the selected kind.
        addActionItem = createAddItem(BeanKind.ACTION);
        addActionItem.setIcon(GuiResources.ADD_ICON);
        customActionItem = createCustomItem(BeanKind.ACTION);
        customActionItem.setIcon(SectionPanels.CODE_ICON);
        addScreenItem = createAddItem(BeanKind.SCREEN);
        addScreenItem.setIcon(GuiResources.ADD_ICON);
        customScreenItem = createCustomItem(BeanKind.SCREEN);
        customScreenItem.setIcon(SectionPanels.CODE_ICON);

        // The popup holds the copy-link and paste-link items; updateMenuState enables the button
        // when either action is enabled.
        JPopupMenu linkPopupMenu = new JPopupMenu();
        linkPopupMenu.add(createActionItem(actionLinkAction));
        linkPopupMenu.add(createActionItem(screenLinkAction));
        linkPopupButton = new PopupButton(null, linkIcon, linkPopupMenu);
        linkPopupButton.setToolTipText("Create links to screens, actions and groups");
        GuiResources.styleToolBarButton(linkPopupButton);

        // rowBuilder makes configs for action beans, and linkFactory makes configs for screen
        // beans, both in createConfigItem.
        rowBuilder = createRowBuilder();
        linkFactory = new ScreenConfigFactory(this);

        // Every renderer starts with the current large-icon setting; refreshIconSize switches them
        // all together later.
        boolean large = getIconSettings().isLargeIcons();
        applicationRowSet = new ApplicationNodeRenderer(large, this);
        actionRowSet = new ScreenEditor(large, this);
        screenRowSet = new ActionIconProvider(large, this);
        groupRowSet = new GroupRenderer(large, this);
        launchRowSet = new LinkLabelRenderer(large, this);

        // This list is fixed-size and returned as-is by getCellComponents.
        rowSets = Arrays.asList(applicationRowSet, actionRowSet, screenRowSet, groupRowSet, launchRowSet);
    }

    /**
     * Overridable hook that supplies the builder createConfigItem uses for action beans.
     */
    protected ActionValidator2 createRowBuilder() {
        // Default builder bound to this tree; subclasses can return a different ActionValidator2.
        return new ActionValidator2(this);
    }

    @Override
    protected void registerViews() {
        super.registerViews();
        // Registering both link actions here alongside the superclass actions.
        registerAction(actionLinkAction);
        registerAction(screenLinkAction);
    }

    @Override
    protected void populateMenu(MenuBuilder menu) {
        super.populateMenu(menu);
        // The action add items are always present, while the screen items, the link submenu, a
        // separator and the two link actions depend on supportsKind(SCREEN).
        menu.add(addActionItem, MenuBuilder.ADD_SECTION);
        menu.add(customActionItem, MenuBuilder.ADD_SECTION);
        if (supportsKind(BeanKind.SCREEN)) {
            menu.add(addScreenItem, MenuBuilder.ADD_SECTION);
            menu.add(customScreenItem, MenuBuilder.ADD_SECTION);
            // screenMenuLink is assigned here so that releaseViews can clear this menu later.
            menu.add(screenMenuLink = new AddLinkMenu(this), MenuBuilder.ADD_SECTION);
            menu.addSeparator(MenuBuilder.ADD_SECTION);
            menu.addAction(actionLinkAction, MenuBuilder.EDIT_SECTION);
            menu.addAction(screenLinkAction, MenuBuilder.EDIT_SECTION);
        }
    }

    protected boolean supportsKind(BeanKind kind) {
        // This class accepts every kind, so populateMenu and registerMenuItems always include the
        // screen and link entries unless a subclass overrides this.
        return true;
    }

    @Override
    protected void updateMenuVisibility() {
        // Both pairs are hidden first, so the selected kind alone decides what shows. An
        // APPLICATION selection or no selection leaves all four items hidden.
        setActionsVisible(false);
        setScreensVisible(false);
        BeanKind kind = getSelectedKind();
        if (kind != null) {
            switch (kind) {
                case ACTION:
                    setActionsVisible(true);
                    break;
                case SCREEN:
                    setScreensVisible(true);
                    break;
            }
        }
        hideEmptySeparators();
    }

    // The first separator is only shown if a visible item precedes it
    private void hideEmptySeparators() {
        // The loop stops at the first separator, so any later separators keep their visibility.
        // For example, if the components before the separator are the two hidden action items,
        // visibleItems stays 0 and the separator is hidden.
        JPopupMenu popupMenu = getPopupMenu();
        int visibleItems = 0;
        for (int i = 0; i < popupMenu.getComponentCount(); i++) {
            Component component = popupMenu.getComponent(i);
            if (component instanceof JPopupMenu.Separator) {
                component.setVisible(visibleItems > 0);
                break;
            }
            if (component.isVisible()) visibleItems++;
        }
    }

    private void setActionsVisible(boolean value) {
        addActionItem.setVisible(value);
        customActionItem.setVisible(value);
    }

    private void setScreensVisible(boolean value) {
        addScreenItem.setVisible(value);
        customScreenItem.setVisible(value);
    }

    @Override
    protected void appendDeleteMessage(StringBuffer msg, int[] rows, BeanKind kind) {
        super.appendDeleteMessage(msg, rows, kind);
        // Screens and actions are counted in the children of each selected row, not in the row
        // itself. Links are counted for the row and its whole subtree.
        int screenCount = 0;
        int actionCount = 0;
        int linkCount = 0;
        for (int row : rows) {
            ConfigTreeNode treeNode = (ConfigTreeNode) getRow(row);
            for (ConfigTreeNode child : RowUtils.getChildConfigNodes(treeNode)) {
                actionCount += TreeRowUtil.countActions(child);
                screenCount += TreeRowUtil.countScreens(child);
            }
            linkCount += countLinks(treeNode, false);

        }
        // For example, counts of 1 link, 0 screens and 2 actions add the lines "* 1 broken link"
        // and "* 2 associated actions".
        appendAttentionMessage(msg, screenCount, actionCount, linkCount);
    }

    /**
     * Sums the links targeting the node's own id and, recursively, each descendant's id, and
     * returns 0 for null. Each id triggers a walk of the whole tree, so the cost grows with
     * subtree size times tree size. With delete true, onBeforeDelete uses it to remove the
     * matching links.
     */
    int countLinks(ConfigTreeNode node, boolean delete) {
        if (node == null) {
            return 0;
        }
        int count = countLinksById(node.getEntry().getId(), delete);
        for (ConfigTreeNode child : RowUtils.getChildConfigNodes(node)) {
            count += countLinks(child, delete);
        }
        return count;
    }

    private int countLinksById(String id, boolean delete) {
        // The search always starts at the model root, so a matching link anywhere in the tree is
        // found, not only near the node.
        ExpandableRow root = getTableModel().getRoot();
        return countLinksUnder(root, id, delete);
    }

    private int countLinksUnder(ExpandableRow row, String id, boolean delete) {
        if (row == null) {
            return 0;
        }
        // Rows that are not ConfigTreeNode, such as the root, are never matches themselves; only
        // their children are searched.
        if (row instanceof ConfigTreeNode) {
            BeanConfig entry = ((ConfigTreeNode) row).getEntry();
            // Only links within the project match, so links into merged projects are never counted
            // or removed. A matching row returns at once, and its children are not searched.
            if (entry instanceof LinkConfig && ((LinkConfig) entry).getLinkedId().equals(id) && ((LinkConfig) entry).isLocal()) {
                if (delete) {
                    getTableModel().removeRow(row);
                }
                return 1;
            }
        }
        int count = 0;
        // Children are visited from last to first, so removing a matching child does not shift the
        // indices of children that are still to be visited.
        for (int i = row.getChildrenCount() - 1; i >= 0; i--) {
            count += countLinksUnder((ExpandableRow) row.getChildAt(i), id, delete);
        }
        return count;
    }

    private void appendAttentionMessage(StringBuffer msg, int screenCount, int actionCount, int linkCount) {
        // When all three counts are zero, the message gets no attention block at all.
        if (screenCount + actionCount + linkCount == 0) {
            return;
        }
        msg.append("\n\nAttention: The following elements will be deleted as well:\n\n");
        appendCountLine(msg, "broken link", linkCount);
        appendCountLine(msg, "associated screen", screenCount);
        appendCountLine(msg, "associated action", actionCount);
    }

    private void appendCountLine(StringBuffer msg, String object, int count) {
        // Zero counts add no line, and counts above one add a plural "s". For example, 3 with
        // "associated screen" gives "* 3 associated screens".
        if (count > 0) {
            msg.append("* ").append(count).append(" ").append(object);
            if (count > 1) {
                msg.append('s');
            }
            msg.append("\n");
        }
    }

    @Override
    protected int getDefaultIndex(BeanConfig config, ExpandableRow parent) {
        // Only ACTION configs whose bean passes isAcceptableBean get a fixed position. Under
        // INSTALL or CUSTOM applications they go first (index 0), and under UNINSTALL they go last
        // (the current child count). All other configs use the superclass index.
        if (config.getKind() == BeanKind.ACTION && isAcceptableBean(config.getOrInstantiateBean())) {
            ApplicationType action = getDefaultAction(parent);
            switch (action) {
                case INSTALL:
                case CUSTOM:
                    return 0;
                case UNINSTALL:
                    return parent.getChildrenCount();
                default:
                    throw new AssertionError(action);
            }
        }
        return super.getDefaultIndex(config, parent);
    }

    @Override
    protected boolean isAcceptableBean(Bean bean) {
        // True for installation and uninstallation screens and for the install-files and
        // uninstall-files actions; getDefaultIndex also checks that the config kind is ACTION.
        return bean instanceof InstallationScreen || bean instanceof UninstallationScreen || bean instanceof InstallFilesAction || bean instanceof UninstallFilesAction;
    }

    @Override
    protected BeanSelectionStep buildPanel(BeanKind kind, ApplicationType action) {
        // Only the action step receives a selection context; any kind other than ACTION or SCREEN
        // throws.
        switch (kind) {
            case ACTION:
                return new ActionBeanInfo2(getEditor(), action, getSelectionContext(kind));
            case SCREEN:
                return new ScreenSelectionStep(getEditor(), action);
        }
        throw new AssertionError(kind);
    }

    @Override
    protected BeanConfig createConfigItem(Bean bean, RowHolder rowHolder) {
        // Action beans are checked first and go to rowBuilder, and screen beans go to linkFactory;
        // any other bean throws with its class.
        if (bean instanceof Action) {
            return rowBuilder.findItem(bean, rowHolder);
        }
        if (bean instanceof Screen) {
            return linkFactory.createConfig(bean, rowHolder);
        }
        throw new AssertionError(bean.getClass());
    }

    /**
     * Shows the menu of the elements that can be added at the top of the visible part of the tree.
     */
    @Override
    public void addNewRow() {
        // A fresh popup is built on each call, so populateAddMenu creates a new AddLinkMenu and
        // reassigns actionMenuLink every time.
        JPopupMenu menu = new JPopupMenu();
        populateAddMenu(menu);
        menu.show(getTable(), 0, getTable().getVisibleRect().y);
    }

    protected void populateAddMenu(JPopupMenu menu) {
        menu.add(createAddItem(BeanKind.ACTION));
        menu.add(createAddItem(BeanKind.SCREEN));
        // The application item opens the template chooser in addLinkedApplicationAction instead of
        // the generic add path.
        menu.add(createKindItem(BeanKind.APPLICATION, e -> addLinkedApplicationAction()));
        menu.addSeparator();
        JMenu customCode = new JMenu("Custom Code");
        customCode.add(createCustomItem(BeanKind.ACTION));
        customCode.add(createCustomItem(BeanKind.SCREEN));
        menu.add(customCode);
        JMenu group = new JMenu("Groups");
        group.add(createAddActionGroupItem());
        // The screen-group item is built inline, while the action-group item comes from the
        // overridable createAddActionGroupItem.
        group.add("Add Screen Group").addActionListener(e -> addScreenGroup());
        menu.add(group);
        menu.add(actionMenuLink = new AddLinkMenu(this));
        // The icon is cleared on this link menu; screenMenuLink keeps its own icon.
        actionMenuLink.setIcon(null);
    }

    protected Component createAddActionGroupItem() {
        JMenuItem addActionGroupItem = new JMenuItem("Add Action Group");
        addActionGroupItem.addActionListener(e -> addActionGroup());
        return addActionGroupItem;
    }

    @Override
    public ExpandableRow getRootRow(BeanKind type) {
        // The root row for a kind is the non-group variant, which only affects the wording of the
        // selection message.
        return getRowFor(type, false);
    }

    public ExpandableRow getRowFor(BeanKind type, boolean group) {
        // ACTION and SCREEN rows depend on the current selection and may be null after a message
        // has been shown, while APPLICATION always gives the model root. The group flag only
        // changes the message text.
        switch (type) {
            case ACTION:
                return getActionRow(group);
            case SCREEN:
                return getScreenRow(group);
            case APPLICATION:
                return getTableModel().getRoot();
        }
        throw new AssertionError(type);
    }

    private ExpandableRow getScreenRow(boolean group) {
        // A selected screen row is preferred; otherwise the application above the selection is
        // used. If neither exists the user is told and null is returned, and callers skip the add.
        ExpandableRow parent = getSelectedRowOfKind(BeanKind.SCREEN);
        if (parent == null) {
            parent = getSelectedAncestorOfKind(BeanKind.APPLICATION);
        }
        if (parent == null) {
            Install4JGui.showMessage(this, "Select installer application first", "Please select an installer application to which the screen" + (group ? " group" : "") + " should be added.", 2);
        }
        return parent;
    }

    protected ExpandableRow getActionRow(boolean group) {
        // A selected action row is preferred; otherwise the screen above the selection is used.
        // That screen is rejected when it is a screen group, so in that case null is returned
        // after the message.
        ExpandableRow parent = getSelectedRowOfKind(BeanKind.ACTION);
        if (parent == null) {
            parent = getSelectedAncestorOfKind(BeanKind.SCREEN);
            if (parent != null) {
                if (((ConfigTreeNode) parent).getEntry() instanceof GroupConfig) {
                    parent = null;
                }
            }
        }
        if (parent == null) {
            Install4JGui.showMessage(this, "Select screen first", "Please select a screen to which the action" + (group ? " group" : "") + " should be added.\n\nNote: Actions are executed when the user click on the \"Next\" button of a screen.\nAny screen can have associated actions.", 2);
        }
        return parent;
    }

    @Override
    protected boolean canAddItem(BeanConfig config, ExpandableRow parent) {
        BeanKind kind = config.getKind();
        // Applications skip the superclass check and the single-instance check entirely.
        if (kind == BeanKind.APPLICATION) {
            return true;
        }
        if (!super.canAddItem(config, parent)) {
            return false;
        }
        // For an action that allows only one instance, the application containing the parent is
        // searched for a row of the same bean class. If one is found, the message names the screen
        // above it and the add is refused.
        if (kind == BeanKind.ACTION && !allowsMultipleInstances(config)) {
            ConfigTreeNode applicationNode = (ConfigTreeNode) findAncestorFor((ConfigTreeNode) parent, BeanKind.APPLICATION);
            ConfigTreeNode existingRow = findBeanRowIn(config.getOrInstantiateBean().getClass(), applicationNode, false);
            if (existingRow != null) {
                ConfigTreeNode ancestorFor = (ConfigTreeNode) findAncestorFor(existingRow, BeanKind.SCREEN);
                Install4JGui.showMessage(getOwnerWindow(), "Action cannot be added", "The action  \"" + getDisplayName2(config) + "\" can only by added once for all screens.\n\nIt is already present on the \"" + getDisplayName2(ancestorFor.getEntry()) + "\" screen.", 2);
                return false;
            }
        }
        return true;
    }

    private void addLinkedApplicationAction() {
        // The chooser is created once and reused; a null template means the user cancelled, and
        // nothing is added.
        if (linkDialog == null) {
            linkDialog = new ApplicationTemplateChooser(getEditor());
        }
        ApplicationTemplate applicationTemplate = linkDialog.showDialog();
        if (applicationTemplate == null) {
            return;
        }
        WizardTemplate template = applicationTemplate.getFileCollector();
        ExpandableRow root = getRootRow(BeanKind.APPLICATION);
        ApplicationConfig entry = new ApplicationConfig(getProjectConfig().getContext(), ApplicationType.CUSTOM, template);
        ApplicationConfig project = applicationTemplate.getProject();
        // When the template carries a project application, both the config and its bean properties
        // are copied onto the new CUSTOM entry before it is named.
        if (project != null) {
            entry.copyFrom(project);
            com.ejt.framework.util.BeanUtil.copyProperties(project.getOrInstantiateBean(), entry.getOrInstantiateBean());
        }
        if (template != null) {
            entry.setName(applicationTemplate.getName());
        }
        // addItem inserts the application node first, then addApplication fills in its children.
        ConfigTreeNode applicationNode = addItem(entry, true, root);
        TreeRowUtil.addApplication(applicationNode, entry);
    }

    @Override
    public ApplicationType getDefaultAction(ExpandableRow selectedRow) {
        // Any row that is not a ConfigTreeNode, including null, gives CUSTOM. Otherwise the
        // application ancestor's id is mapped with ApplicationType.forId, and a missing ancestor
        // throws.
        if (!(selectedRow instanceof ConfigTreeNode)) {
            return ApplicationType.CUSTOM;
        }
        ConfigTreeNode applicationNode = (ConfigTreeNode) findAncestorFor((ConfigTreeNode) selectedRow, BeanKind.APPLICATION);
        if (applicationNode == null) {
            throw new AssertionError();
        }
        return ApplicationType.forId(applicationNode.getEntry().getId());
    }

    @Override
    protected boolean isTypeSelected(BeanKind kind) {
        // The APPLICATION kind never counts as selected, even when the superclass would report it.
        return super.isTypeSelected(kind) && kind != BeanKind.APPLICATION;
    }

    @Override
    protected void updateMenuState() {
        super.updateMenuState();
        int[] rows = getSelectedRows();
        // Because && short-circuits, rows[0] is read only when exactly one row is selected. Copy
        // needs one selected non-link action or screen, and paste needs only a stored id.
        boolean actionEnabled = isEnabled() && rows.length == 1 && isActionOrScreen(((ConfigTreeNode) getRow(rows[0])).getEntry());
        boolean screenEnabled = isEnabled() && copiedId != null;
        actionLinkAction.setEnabled(actionEnabled);
        screenLinkAction.setEnabled(screenEnabled);
        linkPopupButton.setEnabled(actionEnabled || screenEnabled);
    }

    private boolean isActionOrScreen(BeanConfig config) {
        // A link row never qualifies as a copy source, whatever its kind.
        if (config instanceof LinkConfig) {
            return false;
        }
        BeanKind kind = config.getKind();
        return kind == BeanKind.ACTION || kind == BeanKind.SCREEN;
    }

    private void addActionGroup() {
        // The group bean is built before the parent is chosen; if getActionRow returns null, the
        // bean is dropped and nothing is added.
        GroupBean bean = new GroupBean(getEditor().getGuiContext().currentConfig(), createGroup(BeanKind.ACTION, null));
        ExpandableRow parent = getActionRow(true);
        if (parent != null) {
            addItem(bean, true, parent);
        }
    }

    private void addScreenGroup() {
        GroupBean bean = new GroupBean(getEditor().getGuiContext().currentConfig(), createGroup(BeanKind.SCREEN, null));
        ExpandableRow parent = getScreenRow(true);
        if (parent != null) {
            addItem(bean, true, parent);
        }
    }

    public void copyLink() {
        // Pending edits are committed before the id is read. Only the first selected row is used,
        // matching the single-row condition that enables this action.
        getEditor().commitEdits();
        int[] rows = getSelectedRows();
        // Only the id is stored, so pasteLink looks the row up again and works with its state at
        // paste time.
        copiedId = ((ConfigTreeNode) getRow(rows[0])).getEntry().getId();
        updateMenuState();
    }

    public void pasteLink() {
        getEditor().commitEdits();
        // If the copied row no longer exists, the stored id is cleared and updateMenuState runs,
        // which disables paste.
        ConfigTreeNode node = findRowByName(copiedId);
        if (node == null) {
            Install4JGui.showMessage(this, "The copied link has been deleted.", null, 0);
            copiedId = null;
            updateMenuState();
            return;
        }
        pasteNode(node);
    }

    public void addLinkWithTarget(BeanConfig sourceConfig, ProjectConfig targetConfig) {
        getEditor().commitEdits();
        if (targetConfig == null) {
            // With no target project this behaves like a paste of the source's own row; otherwise
            // the link carries the target project's id.
            ConfigTreeNode outputScopeNode = findRowByName(sourceConfig.getId());
            pasteNode(outputScopeNode);
        } else {
            addLinkWithId(sourceConfig, targetConfig);
        }
    }

    private void pasteNode(ConfigTreeNode copiedNode) {
        BeanConfig copiedEntry = copiedNode.getEntry();
        // The parent depends on the copied entry's kind and the current selection. The recursion
        // check runs before the null check on the parent.
        ExpandableRow parent = getRowFor(copiedEntry.getKind(), copiedEntry instanceof GroupConfig);
        if (TreeRowUtil.isLinkTargetUnder(copiedNode, parent)) {
            Install4JGui.showMessage(this, "This action would lead to a recursive link.", null, 0);
            return;
        }
        if (parent != null) {
            // pasteNode passes an empty string where addLinkWithId passes the target project's id.
            addItem(new LinkConfig(getProjectConfig().getContext(), copiedEntry, ""), true, parent);
        }
    }

    private void addLinkWithId(BeanConfig sourceConfig, ProjectConfig targetConfig) {
        // The parent is chosen from the current selection exactly as in pasteNode, and nothing is
        // added when it is null.
        ExpandableRow parent = getRowFor(sourceConfig.getKind(), sourceConfig instanceof GroupConfig);
        if (parent != null) {
            addItem(new LinkConfig(getProjectConfig().getContext(), sourceConfig, targetConfig.getId()), true, parent);
        }
    }

    @Override
    protected void onBeforeDelete() {
        super.onBeforeDelete();
        // delete=true removes every local link that targets a selected row or any row under it.
        int[] rows = getSelectedRows();
        for (int row : rows) {
            countLinks((ConfigTreeNode) getRow(row), true);
        }
    }

    MessageOption confirmBrokenLinks(int linkCount) {
        // The message pluralises the count; for example, 2 gives "2 broken links will be deleted".
        // Callers abort on NO.
        return Install4JGui.showConfirmDialog(this, "Broken links detected", "" + linkCount + " broken link" + (linkCount > 1 ? "s" : "") + " will be deleted. Do you wish to continue?", MessageOption.YES, MessageOption.NO, 3);
    }

    @Override
    public void deleteSelection() {
        // Links that point into the selection are removed before the superclass deletes the
        // selected rows.
        onBeforeDelete();
        super.deleteSelection();
    }

    @Override
    protected void registerMenuItems(MenuManager menuManager) {
        super.registerMenuItems(menuManager);
        if (supportsKind(BeanKind.SCREEN)) {
            // The link button is added to the toolbar only when screens are supported, matching
            // populateMenu.
            menuManager.add(linkPopupButton, toolBarGroup);
        }
    }

    @Override
    protected boolean isAllowedItem(BeanConfig config) {
        // Also rejects screen configs whose bean is a StartupScreen; all other configs depend only
        // on the superclass.
        return super.isAllowedItem(config) && (!(config instanceof ScreenConfig) || !(config.getOrInstantiateBean() instanceof StartupScreen));
    }

    @Override
    public void ungroupSelected() {
        // Ungrouping works on exactly one selected row; any other selection does nothing.
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != 1) {
            return;
        }
        String id = ((ConfigTreeNode) getRow(selectedRows[0])).getEntry().getId();
        // Only links to the group's own id are counted here, not links to its members as
        // countLinks would count them. They are removed only after the user confirms and before
        // the superclass ungroups.
        int linkCount = countLinksById(id, false);
        if (linkCount > 0 && confirmBrokenLinks(linkCount) == MessageOption.NO) {
            return;
        }
        countLinksById(id, true);
        super.ungroupSelected();
    }

    public LinkTargetDialog getLinkDialog() {
        // The dialog is created once per tree and reused until releaseViews releases it.
        if (groupChooser == null) {
            groupChooser = new LinkTargetDialog(getEditor().getWindow(), this);
        }
        return groupChooser;
    }

}
