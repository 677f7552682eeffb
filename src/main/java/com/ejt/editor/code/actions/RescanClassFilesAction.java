package com.ejt.editor.code.actions;

import com.ejt.editor.code.JavaEditorDialog;
import com.ejt.editor.text.actions.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Collects the class names for the completion of the Java editor again, after the class path
 * changed.
 */
public class RescanClassFilesAction extends EditorAction<JavaEditorDialog> {
    public RescanClassFilesAction(JavaEditorDialog editor) {
        super(editor);
        putValue(NAME, "Rescan Custom Code Class Files");
        putValue(SHORT_DESCRIPTION, "Collect the classes of the custom code again for the completion");
    }

    @Override
    protected String getActionKey() {
        return "Rescan Custom Code Class Files";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().rescanClassFiles();
    }
}
