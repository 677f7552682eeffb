/*
 * Persists the main window's icon mode through the shared CommonSettings instance: loadSettings
 * returns the stored mode and saveSettings stores the given one, overriding the two hooks of
 * AbstractIconModePanel.
 */
package com.install4j.gui;

import com.ejt.framework.gui.AbstractIconModePanel;
import com.ejt.framework.util.IconMode;
import com.install4j.config.CommonSettings;

import java.awt.event.ActionListener;

public class OptionsPanel extends AbstractIconModePanel implements ActionListener {
    @Override
    protected void saveSettings(IconMode defaultIconMode) {
        CommonSettings.getInstance().setMainFrameIconMode(defaultIconMode);
    }

    @Override
    protected IconMode loadSettings() {
        return CommonSettings.getInstance().getMainFrameIconMode();
    }
}
