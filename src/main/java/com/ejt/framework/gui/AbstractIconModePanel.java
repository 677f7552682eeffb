package com.ejt.framework.gui;

import com.ejt.framework.util.IconMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
 * The choice of the icon mode of a tool bar, offered in a context menu of the tool bar. A choice
 * is stored with {@link #saveSettings(IconMode)} and applied to the tool bar buttons of the main
 * window.
 */
public abstract class AbstractIconModePanel extends JPopupMenu implements ActionListener {
    private final Map<JRadioButtonMenuItem, IconMode> items = new LinkedHashMap<>();

    protected AbstractIconModePanel() {
        ButtonGroup group = new ButtonGroup();
        for (IconMode iconMode : IconMode.values()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(iconMode.toString());
            item.addActionListener(this);
            group.add(item);
            add(item);
            items.put(item, iconMode);
        }
    }

    /**
     * Stores the chosen icon mode.
     */
    protected abstract void saveSettings(IconMode iconMode);

    /**
     * Returns the stored icon mode.
     */
    protected abstract IconMode loadSettings();

    /**
     * Shows this choice when the tool bar is right-clicked.
     */
    public void install(JToolBar toolBar) {
        toolBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showIfPopupTrigger(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showIfPopupTrigger(e);
            }
        });
    }

    private void showIfPopupTrigger(MouseEvent e) {
        if (e.isPopupTrigger()) {
            IconMode current = loadSettings();
            for (Map.Entry<JRadioButtonMenuItem, IconMode> entry : items.entrySet()) {
                entry.getKey().setSelected(entry.getValue() == current);
            }
            show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Stores the chosen mode and updates the tool bar buttons of the main window.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        IconMode iconMode = items.get(e.getSource());
        if (iconMode != null) {
            saveSettings(iconMode);
            IconManager.setIconMode(null, iconMode);
            IconManager.updateIcons((String)null);
        }
    }
}
