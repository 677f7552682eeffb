/*
 * Supplies a KeyMapDialog as the editor component of the shared text editor dialog, which builds
 * the label and tool bar around it. The title starts as "Edit text file".
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.textedit.components.EditorComponent;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.keymap.KeyMapDialog;

/**
 * Edits plain text in which variables are inserted as placeholders.
 */
public class PlainTextEditorDialog extends TextEditorDialogBase {

    public PlainTextEditorDialog(GuiProvider guiProvider) {
        super(guiProvider, "Edit text file");
    }

    @Override
    protected EditorComponent createTreeModel() {
        // The base dialog casts this result to JComponent, so it must be a Swing component.
        return new KeyMapDialog(getProvider(), this, getTitle());
    }
}
