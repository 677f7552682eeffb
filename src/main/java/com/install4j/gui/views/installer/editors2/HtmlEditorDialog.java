/*
 * Supplies an HtmlEditor as the editor component of the shared text editor dialog, which builds
 * the label, tool bar and layout around it. The title starts as "Edit HTML file".
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.textedit.components.EditorComponent;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.editor.html.HtmlEditor;

/**
 * Edits HTML text with HTML highlighting; variables are inserted as placeholders.
 */
public class HtmlEditorDialog extends TextEditorDialogBase {

    public HtmlEditorDialog(GuiProvider guiProvider) {
        super(guiProvider, "Edit HTML file");
    }

    @Override
    protected EditorComponent createTreeModel() {
        return new HtmlEditor(getProvider(), this, getTitle());
    }
}
