/*
 * Swing "Window" menu with two cycling commands and a radio list of every registered project
 * frame, in which this menu's own frame is the selected item. The list is rebuilt from
 * WindowManager's shared window list each time the menu opens (menuSelected) and stripped again
 * when it closes (menuDeselected), so it always shows the windows open at that moment. Cycling and
 * jumping to a window both go through WindowManager.
 */
package com.install4j.gui;

import com.ejt.framework.gui.BaseMenu;
import com.ejt.framework.gui.SectionPanels;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowListMenu extends BaseMenu {
    public static final Integer maxFileLength;
    private CycleAction cycleNextAction;
    private CycleAction cyclePreviousAction;
    private int baseComponentCount;
    private ProjectFrame currentFrame;

    static {
        // Integer.getInteger reads the system property as a number and falls back to 60 when the
        // property is unset or is not a valid integer.
        maxFileLength = Integer.getInteger("install4j.windowListMaxFileLength", 60);
    }

    public WindowListMenu(final ProjectFrame currentFrame) {
        super("Window");
        this.currentFrame = currentFrame;
        this.cycleNextAction = new CycleAction("Cycle To Next Window");
        this.cyclePreviousAction = new CycleAction("Cycle To Previous Window");
        // Cycling starts disabled and stays off until setCyclingEnabled(true) is called.
        this.setCyclingEnabled(false);
        this.setMnemonic('W');
        // Previous window is shortcut+F2 and next window is shortcut+F3.
        this.add(this.cyclePreviousAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, BaseMenu.SHORTCUT_MASK));
        this.add(this.cycleNextAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, BaseMenu.SHORTCUT_MASK));
        // Taken after the two cycle items are added, so this count marks where the per-open part
        // of the popup begins; removeWindowItems strips everything from this index on.
        this.baseComponentCount = this.getPopupMenu().getComponentCount();
        this.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                WindowListMenu.this.addWindowItems();
            }

            public void menuDeselected(MenuEvent e) {
                WindowListMenu.this.removeWindowItems();
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    public void setCyclingEnabled(final boolean cyclingEnabled) {
        this.cycleNextAction.setEnabled(cyclingEnabled);
        this.cyclePreviousAction.setEnabled(cyclingEnabled);
    }

    /**
     * Appends a separator and one radio item per registered window, in WindowManager's order.
     * Every open adds a fresh set, so the matching removeWindowItems call on close is what stops
     * items from piling up.
     */
    private void addWindowItems() {
        this.addSeparator();
        for (final ProjectFrame projectFrame : WindowManager.getReadOnlyWindows()) {
            final WindowItemAction action = new WindowItemAction(projectFrame);
            final JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
            // Identity comparison: only this menu's own frame shows as selected.
            item.setSelected(projectFrame == this.currentFrame);
            this.add(item);
        }
    }

    private void removeWindowItems() {
        final JPopupMenu popupMenu = this.getPopupMenu();
        // Walks from the last component back to baseComponentCount, so removing by index never
        // shifts an index still to be visited. Example: with a base count of 2 and three windows
        // there are 6 components; indices 5, 4, 3 and 2 are removed, leaving the two cycle items.
        for (int i = popupMenu.getComponentCount() - 1; i >= this.baseComponentCount; --i) {
            popupMenu.remove(i);
        }
    }

    /**
     * One class serves both directions; actionPerformed tells them apart by comparing itself with
     * the two fields.
     */
    private class CycleAction extends AbstractAction {
        private CycleAction(final String name) {
            super(name, SectionPanels.EMPTY_ICON);
        }

        public void actionPerformed(final ActionEvent e) {
            if (this == WindowListMenu.this.cyclePreviousAction) {
                WindowManager.cycleWindow(false, WindowListMenu.this.currentFrame);
            }
            else if (this == WindowListMenu.this.cycleNextAction) {
                WindowManager.cycleWindow(true, WindowListMenu.this.currentFrame);
            }
        }
    }

    /**
     * Bound to one frame; choosing the item raises that frame through WindowManager.bringToFront,
     * which first restores it if it is minimised.
     */
    private class WindowItemAction extends AbstractAction {
        private ProjectFrame frame;

        private WindowItemAction(final ProjectFrame frame) {
            super(frame.getWindowTitle(), SectionPanels.EMPTY_ICON);
            this.frame = frame;
        }

        public void actionPerformed(final ActionEvent e) {
            WindowManager.bringToFront(this.frame);
        }
    }
}
