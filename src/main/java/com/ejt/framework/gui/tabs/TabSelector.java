package com.ejt.framework.gui.tabs;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * Selects one of several tabs and shows its component in the content panel, which the caller
 * places separately.
 */
public abstract class TabSelector extends JPanel {

    private static final String EMPTY_CARD = "empty";

    private final List<TabItem> tabs = new ArrayList<>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel contentPanel = new JPanel(cardLayout);
    private int selectedIndex = -1;

    protected TabSelector() {
        contentPanel.add(new JPanel(), EMPTY_CARD);
    }

    /**
     * Returns the tree that shows the tabs.
     */
    public abstract JTree getTree();

    /**
     * Called after the list of tabs changed.
     */
    protected abstract void tabsChanged();

    /**
     * Called after the selected tab changed.
     */
    protected abstract void selectionChanged();

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void addItem(TabItem tab) {
        tabs.add(tab);
        contentPanel.add(tab.getComponent(), cardName(tabs.size() - 1));
        tabsChanged();
    }

    /**
     * Returns the tabs in the order added.
     */
    public List<TabItem> getTabs() {
        return new ArrayList<>(tabs);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the selected tab, or null if none is selected.
     */
    public TabItem getSelectedTab() {
        return selectedIndex >= 0 ? tabs.get(selectedIndex) : null;
    }

    /**
     * Shows the tab at the index. An index out of range is ignored.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= tabs.size() || index == selectedIndex) {
            return;
        }
        TabItem previous = getSelectedTab();
        TabItem tab = tabs.get(index);
        tab.beforeShow();
        selectedIndex = index;
        cardLayout.show(contentPanel, cardName(index));
        if (previous != null) {
            previous.afterHide();
        }
        tab.tabShown();
        selectionChanged();
    }

    public boolean containsTab(String title) {
        return indexOfTitle(title) >= 0;
    }

    /**
     * Shows the first tab with this title, if there is one.
     */
    public void selectTab(String title) {
        int index = indexOfTitle(title);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    /**
     * Shows the tab whose component is the given one, if there is one.
     */
    public void selectComponent(JComponent component) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getComponent() == component) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public void removeAllTabs() {
        TabItem previous = getSelectedTab();
        tabs.clear();
        selectedIndex = -1;
        contentPanel.removeAll();
        contentPanel.add(new JPanel(), EMPTY_CARD);
        cardLayout.show(contentPanel, EMPTY_CARD);
        if (previous != null) {
            previous.afterHide();
        }
        tabsChanged();
    }

    /**
     * Removes all tabs.
     */
    public void reset() {
        removeAllTabs();
    }

    private int indexOfTitle(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static String cardName(int index) {
        return "tab" + index;
    }
}
