/*
 * Wires Ctrl+Space to class name completion in the Java editor. The class registers one shared
 * input handler action when it is loaded; that action looks up the editor of each event and runs
 * the editor's own completion action. Each instance creates that action and binds the key to its
 * name before the editor installs the bindings.
 */
package com.ejt.editor.code;

import com.ejt.editor.code.actions.EditorActionDelegate;
import com.ejt.editor.text.actions.EditorAction;
import com.ejt.framework.gui.menu.MenuBuilder;
import com.jidesoft.editor.action.InputHandler;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The key map of the Java editor: Ctrl+Space completes class names.
 */
public class JavaEditorKeyMap extends EditorSupport {
    /** The input handler name of the class name completion. */
    public static final String COMPLETE_CLASS_NAME = "Complete Class Name";

    static {
        // Registered once per class load; the cast relies on the editor's key map being a
        // JavaEditorKeyMap.
        InputHandler.addAction(COMPLETE_CLASS_NAME, new EditorActionDelegate<JavaEditorDialog>(JavaEditorDialog.class) {
            @Override
            protected Action getAction(JavaEditorDialog editor) {
                return ((JavaEditorKeyMap)editor.getJavaKeyMap()).completeAction;
            }
        });
    }

    private final Action completeAction;

    public JavaEditorKeyMap(JavaEditorDialog editor) {
        super(editor);
        completeAction = new EditorAction<JavaEditorDialog>(editor) {
            {
                putValue(NAME, "Complete class name");
            }

            @Override
            protected String getActionKey() {
                return COMPLETE_CLASS_NAME;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                getEditor().completeClassName();
            }
        };
        bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), COMPLETE_CLASS_NAME);
    }

    @Override
    public void addPopupMenuActions(MenuBuilder menuBuilder) {
        super.addPopupMenuActions(menuBuilder);
        // Looks up the Ctrl+Space binding so that the context menu entry shows it as its
        // accelerator.
        applyAccelerator(completeAction);
        menuBuilder.addAction(completeAction, MenuBuilder.DEFAULT_GROUP);
    }
}
