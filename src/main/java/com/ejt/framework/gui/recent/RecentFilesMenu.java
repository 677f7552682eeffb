/*
 * Rebuilds its items from the handler once at construction and again each time the menu is
 * selected, so changes to the handler's list show the next time it opens. Each item opens its file
 * with the variables the handler returns at click time.
 */
package com.ejt.framework.gui.recent;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu of the handler's recent files, rebuilt each time it opens, with a command that clears the
 * list.
 */
public class RecentFilesMenu extends JMenu {

    private final RecentFilesHandler handler;

    public RecentFilesMenu(String title, RecentFilesHandler handler) {
        super(title);
        this.handler = handler;
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                rebuild();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        rebuild();
    }

    /**
     * Adds this menu to a parent menu.
     */
    public void addTo(JMenu parent) {
        parent.add(this);
    }

    private void rebuild() {
        removeAll();
        List<String> recentFiles = handler.getRecentFiles();
        int index = 1;
        for (String fileName : recentFiles) {
            // Items are numbered from 1 and show only the file name; the full path goes into the
            // tooltip.
            JMenuItem item = new JMenuItem(index + " " + new File(fileName).getName());
            // Only the first nine get a mnemonic, the digit '0' + index; e.g. the third file gets
            // '3'. From the tenth on there is none.
            if (index < 10) {
                item.setMnemonic('0' + index);
            }
            item.setToolTipText(fileName);
            item.addActionListener(e -> handler.openRecentFile(fileName, handler.getRecentFileVariables(fileName)));
            add(item);
            index++;
        }
        // An empty list shows a disabled placeholder and no clear command.
        if (recentFiles.isEmpty()) {
            JMenuItem emptyItem = new JMenuItem("No recent files");
            emptyItem.setEnabled(false);
            add(emptyItem);
        } else {
            addSeparator();
            JMenuItem clearItem = new JMenuItem("Clear List");
            clearItem.addActionListener(e -> handler.clearRecentFiles());
            add(clearItem);
        }
    }
}
