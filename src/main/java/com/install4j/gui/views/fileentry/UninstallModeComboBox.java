/*
 * Combo box that offers five uninstall modes in a fixed order and returns the choice typed as
 * UninstallMode.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.api.context.UninstallMode;

import javax.swing.JComboBox;

public class UninstallModeComboBox extends JComboBox<UninstallMode> {
    public UninstallModeComboBox() {
        // IF_CREATED is listed first, so a new box starts with it selected.
        super(new UninstallMode[]{UninstallMode.IF_CREATED, UninstallMode.ALWAYS, UninstallMode.NEVER, UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE, UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE});
    }

    public UninstallMode getSelectedMode() {
        return (UninstallMode) super.getSelectedItem();
    }

    @Override
    public Object getSelectedItem() {
        // Routed through getSelectedMode, which reads the superclass value to avoid recursion.
        return getSelectedMode();
    }
}
