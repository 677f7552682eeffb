/*
 * Presents the configured items in a list whose index 0 is an add entry and whose items start at
 * index 1, backed by an ItemModel that the subclass supplies. createComponents builds the model,
 * the list, the actions and the popup menu, and applyLayout and bindListeners then use these to
 * place the list and wire up mouse, key and selection handling. Each action reads the selected
 * index and rules out the add entry before delegating to the model. After a successful move,
 * duplicate or delete, it calls setSaveSuppressed(true) on the frame and selects the affected row.
 * updateActions applies the same index rules to enable or disable the actions.
 */
package com.install4j.gui.views.filechooser.items;

import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.OptionPaneUtil;
import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.ContainerView;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Step view that shows the configured items of one kind in a list. The first list entry adds a new
 * item; double-clicking an item edits it. Reordering, renaming, duplicating and removing go
 * through the item model.
 */
public abstract class ItemListView<T extends ConfigItem> extends ContainerView {

    /**
     * List indexes are passed to the model unchanged, so index 0 in the model is the add entry.
     */
    private ItemModel<T> itemModel;
    private JList<Object> itemList;
    private JPopupMenu popupMenu;

    private Action addAction;
    private Action editAction;
    private Action renameAction;
    private Action duplicateAction;
    private Action removeAction;
    private Action moveUpAction;
    private Action moveDownAction;

    protected ItemListView(ProjectFrame frame) {
        super(frame);
    }

    /**
     * Key of the item kind, used to name the list component.
     */
    protected abstract String getItemKey();

    /**
     * Name of one item as used in messages, e.g. "Launcher".
     */
    protected abstract String getItemName();

    /**
     * Title of one item as used in action names and the add entry.
     */
    protected abstract String getItemTitle();

    /**
     * Mnemonic of the list label.
     */
    protected abstract char getItemShortcut();

    protected abstract ItemModel<T> createItemModel();

    protected abstract ItemRowHandler createRowHandler();

    /**
     * Returns the number of items that the given project holds.
     */
    protected abstract int countItems(ProjectTemplateConfig newConfig);

    /**
     * Large icon of the add entry in the list.
     */
    protected abstract Icon getAddIcon();

    /**
     * Small icon of the add action.
     */
    protected abstract Icon getNewIcon();

    /**
     * The frame of the project whose items the list shows.
     */
    public ProjectFrame getGui() {
        return getGuiContext();
    }

    public ItemModel<T> getItemModel() {
        return itemModel;
    }

    public JList<Object> getItemList() {
        return itemList;
    }

    /**
     * The window that dialogs opened from this list belong to.
     */
    public Window getWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // This falls back to the frame while the view is not yet inside a window.
        return window != null ? window : getGuiContext();
    }

    public Icon getAddEntryIcon() {
        return getAddIcon();
    }

    public String getAddEntryText() {
        // For example, the title "Launcher" gives "New Launcher ...".
        return "New " + getItemTitle() + " ...";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        itemModel = createItemModel();
        itemList = new JList<>(itemModel);
        // For example, the key "launcher" names the list "launcherList".
        itemList.setName(getItemKey() + "List");
        // With single selection, every action works on exactly one index.
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setCellRenderer(createRowHandler());
        // The actions must exist before the popup menu is filled with them.
        createActions();
        popupMenu = new JPopupMenu();
        popupMenu.add(editAction);
        popupMenu.add(renameAction);
        popupMenu.add(duplicateAction);
        popupMenu.addSeparator();
        popupMenu.add(moveUpAction);
        popupMenu.add(moveDownAction);
        popupMenu.addSeparator();
        popupMenu.add(removeAction);
    }

    private void createActions() {
        addAction = new AbstractAction("New " + getItemTitle(), getNewIcon()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                addItem();
            }
        };
        // For example, the name "Launcher" gives the tooltip "Add a new launcher".
        addAction.putValue(Action.SHORT_DESCRIPTION, "Add a new " + getItemName().toLowerCase());
        editAction = new AbstractAction("Edit " + getItemTitle()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                editSelected();
            }
        };
        renameAction = new AbstractAction("Rename " + getItemTitle()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = getSelectedItemIndex();
                // index > 0 rules out both the add entry and no selection (-1); the list repaints
                // only when the model reports a rename.
                if (index > 0 && itemModel.renameItem(index)) {
                    itemList.repaint();
                }
            }
        };
        duplicateAction = new AbstractAction("Duplicate " + getItemTitle()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = getSelectedItemIndex();
                if (index > 0 && itemModel.duplicateItem(index)) {
                    getGuiContext().setSaveSuppressed(true);
                    // The copy is selected at the last index, since the duplicate is taken to be
                    // appended at the end.
                    selectIndex(itemModel.getSize() - 1);
                }
            }
        };
        removeAction = new AbstractAction("Delete " + getItemTitle()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        };
        moveUpAction = new AbstractAction("Move Up") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = getSelectedItemIndex();
                // The item at index 1 cannot move above the add entry, so the index must be at
                // least 2. For example, the item at 3 moves to 2 and the selection follows it.
                if (index > 1 && itemModel.move(index, index - 1, false)) {
                    getGuiContext().setSaveSuppressed(true);
                    selectIndex(index - 1);
                }
            }
        };
        moveDownAction = new AbstractAction("Move Down") {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = getSelectedItemIndex();
                // The last row cannot move down. With a size of 4 (the add entry and three items),
                // rows 1 and 2 can move down but row 3 cannot.
                if (index > 0 && index < itemModel.getSize() - 1 && itemModel.move(index, index + 1, false)) {
                    getGuiContext().setSaveSuppressed(true);
                    selectIndex(index + 1);
                }
            }
        };
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // This BorderLayout with a vertical gap of 4 replaces whatever layout the superclass set.
        setLayout(new BorderLayout(0, 4));
        // The plural is formed by appending "s" to the title. The mnemonic together with
        // setLabelFor moves focus to the list.
        JLabel label = new JLabel(getItemTitle() + "s:");
        label.setDisplayedMnemonic(getItemShortcut());
        label.setLabelFor(itemList);
        add(label, BorderLayout.NORTH);
        add(new JScrollPane(itemList), BorderLayout.CENTER);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The enabled states of the actions follow every selection change.
        itemList.addListSelectionListener(e -> updateActions());
        itemList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Double-clicking the add entry adds an item, because editSelected treats index 0
                // as add.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    editSelected();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // The popup is checked on both press and release because the popup trigger comes
                // on press on some platforms and on release on others.
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        // These keys work only while the list has focus and run the same actions as the menu.
        registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), editAction);
        registerKey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction);
        // This sets the states for the initial empty selection: with index -1, every action except
        // add is disabled.
        updateActions();
    }

    private void registerKey(KeyStroke keyStroke, Action action) {
        // The action name serves as the key in the input and action maps; "Edit …" and "Delete …"
        // differ, so they do not clash.
        String key = (String)action.getValue(Action.NAME);
        itemList.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, key);
        itemList.getActionMap().put(key, action);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int index = itemList.locationToIndex(e.getPoint());
            // No popup appears over the add entry or, with locationToIndex returning -1, over an
            // empty list.
            if (index > 0) {
                itemList.setSelectedIndex(index);
                popupMenu.show(itemList, e.getX(), e.getY());
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The toolbar buttons are rebuilt on each show, and they share the enabled state of the
        // list's actions.
        getGuiContext().setToolBarButtons(new AbstractButton[]{createToolButton(addAction), createToolButton(editAction), createToolButton(removeAction)});
    }

    private AbstractButton createToolButton(Action action) {
        JButton button = new JButton(action);
        // Only an action with an icon becomes an icon-only button with its name as tooltip. Of
        // these three, only addAction can carry one, from getNewIcon.
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setHideActionText(true);
            button.setToolTipText((String)action.getValue(Action.NAME));
        }
        return button;
    }

    /**
     * On activation the list is refreshed from the current project and the first item, or the add
     * entry if there is none, is selected.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // The items are refreshed first so that the default index is checked against the new
            // size.
            itemModel.refreshItems();
            selectIndex(getDefaultSelection(getGuiContext().currentConfig()));
        } else {
            // Clearing the selection fires updateActions, which disables the item actions while
            // the view is inactive.
            itemList.clearSelection();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        itemList.repaint();
    }

    /**
     * Returns the list index that is selected when the view is activated: the first item, or the
     * add entry if the project has no items.
     */
    protected int getDefaultSelection(ProjectTemplateConfig config) {
        // For example, a project with 3 items selects index 1, and one with none selects the add
        // entry at 0.
        return countItems(config) > 0 ? 1 : 0;
    }

    private int getSelectedItemIndex() {
        return itemList.getSelectedIndex();
    }

    private void selectIndex(int index) {
        // Out-of-range indexes are ignored, such as -1 when the model is empty.
        if (index >= 0 && index < itemModel.getSize()) {
            itemList.setSelectedIndex(index);
            itemList.ensureIndexIsVisible(index);
        }
    }

    private void updateActions() {
        int index = getSelectedItemIndex();
        boolean item = index > 0;
        // Edit stays enabled on the add entry because editing it adds an item.
        editAction.setEnabled(index >= 0);
        renameAction.setEnabled(item);
        duplicateAction.setEnabled(item);
        removeAction.setEnabled(item);
        moveUpAction.setEnabled(index > 1);
        moveDownAction.setEnabled(item && index < itemModel.getSize() - 1);
    }

    private void addItem() {
        int sizeBefore = itemModel.getSize();
        itemModel.addItem();
        // The size is compared because addItem may add nothing; only a grown list moves the
        // selection to the new last row.
        if (itemModel.getSize() > sizeBefore) {
            selectIndex(itemModel.getSize() - 1);
        }
    }

    private void editSelected() {
        int index = getSelectedItemIndex();
        if (index == 0) {
            addItem();
        } else if (index > 0) {
            itemModel.editItem(index);
            // The list is repainted after editing so the row shows the item as it is now.
            itemList.repaint();
        }
    }

    private void removeSelected() {
        int index = getSelectedItemIndex();
        if (index <= 0) {
            return;
        }
        // The confirmation names the item by the string form of its list element.
        String name = String.valueOf(itemModel.getElementAt(index));
        String message = "Do you really want to delete the " + getItemName().toLowerCase() + " \"" + name + "\"?";
        // The model removes the item only after the user answers YES.
        if (OptionPaneUtil.selectOption(getWindow(), message, "Delete " + getItemName().toLowerCase(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, MessageOption.YES, MessageOption.NO, false) == MessageOption.YES
                && itemModel.removeItem(index)) {
            getGuiContext().setSaveSuppressed(true);
            // For example, deleting index 3 of three items leaves a size of 3 and selects min(3,
            // 2) = 2. Deleting index 1 selects whatever item moved up into 1.
            selectIndex(Math.min(index, itemModel.getSize() - 1));
        }
    }
}
