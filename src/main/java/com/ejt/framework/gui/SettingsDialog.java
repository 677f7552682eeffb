package com.ejt.framework.gui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A dialog with one tab per settings page. Showing it loads the settings into all pages, and OK
 * saves them.
 */
public abstract class SettingsDialog extends BaseDialog {
    private final List<SettingsPage> pages = new ArrayList<>();
    private JTabbedPane tabbedPane;

    protected SettingsDialog(Window owner) {
        super(owner);
    }

    protected SettingsDialog(BaseFrame owner) {
        super(owner);
    }

    /**
     * Returns the name under which the dialog remembers its bounds.
     */
    protected abstract String getPreferencesFileName();

    @Override
    protected String getDialogKey() {
        return getPreferencesFileName();
    }

    /**
     * Adds the pages with {@link #addPage(String, SettingsPage)}.
     */
    protected void addPages() {
    }

    protected void addPage(String title, SettingsPage page) {
        pages.add(page);
        tabbedPane.addTab(title, page);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        tabbedPane = new JTabbedPane();
        addPages();
    }

    @Override
    protected JComponent createContentPanel() {
        return tabbedPane;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            for (SettingsPage page : pages) {
                page.loadSettings();
            }
        }
        super.setVisible(visible);
    }

    /**
     * Saves all pages; a page with invalid input is selected and the dialog stays open.
     */
    @Override
    protected void doOk() {
        for (SettingsPage page : pages) {
            if (!page.saveSettings()) {
                tabbedPane.setSelectedComponent(page);
                return;
            }
        }
        super.doOk();
    }
}
