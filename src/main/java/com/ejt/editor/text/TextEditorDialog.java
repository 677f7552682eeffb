package com.ejt.editor.text;

import com.ejt.editor.code.ScriptEditor;
import com.install4j.gui.views.installer.editors2.EditorStyles;

import java.awt.Window;

/**
 * A code editor for text such as HTML or properties; the key map comes from
 * {@link #createEditorKeyMap()}.
 */
public abstract class TextEditorDialog extends ScriptEditor {

    protected TextEditorDialog(Window owner, EditorStyles styles, String title) {
        super(owner, styles, title);
    }

    protected abstract EditorKeyMap createEditorKeyMap();

    @Override
    protected EditorKeyMap createEditorSupport() {
        return createEditorKeyMap();
    }

    /**
     * Returns the key map of the editor.
     */
    public EditorKeyMap getKeyMap() {
        return getEditorSupport();
    }

    /**
     * Same as {@link #getKeyMap()}.
     */
    public EditorKeyMap getContentModel() {
        return getEditorSupport();
    }
}
