/*
 * Combo box that offers six overwrite modes in a fixed order and returns the choice typed as
 * OverwriteMode.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.api.context.OverwriteMode;

import javax.swing.JComboBox;

public class OverwriteModeComboBox extends JComboBox<OverwriteMode> {
    public OverwriteModeComboBox() {
        // ALWAYS_ASK_EXCEPT_FOR_UPDATE is listed first, so a new box starts with it selected.
        super(new OverwriteMode[]{OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE, OverwriteMode.ALWAYS_ASK, OverwriteMode.IF_NEWER_OTHERWISE_ASK, OverwriteMode.IF_NEWER, OverwriteMode.ALWAYS, OverwriteMode.NEVER});
    }

    public OverwriteMode getSelectedMode() {
        return (OverwriteMode) super.getSelectedItem();
    }

    @Override
    public Object getSelectedItem() {
        // Delegates to getSelectedMode, which calls the superclass; calling this override there
        // would recurse.
        return getSelectedMode();
    }
}
