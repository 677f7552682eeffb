/*
 * Key map for JavaEditor that adds installer actions to the Java editor's standard actions. The
 * shared KeyMapActions goes into the popup menu and the tool bar. Insert-ID goes into the popup
 * menu and the tool bar. Insert-from-gallery goes into the menu and the tool bar. Rescan of class
 * files goes only into the menu. A static block registers three action names with InputHandler,
 * and each name resolves on each JavaEditor target to the matching action instance held here.
 */
package com.install4j.gui.views.installer.editor.script;

import com.ejt.editor.code.JavaEditorKeyMap;
import com.ejt.editor.code.actions.RescanClassFilesAction;
import com.ejt.editor.text.actions.EditorActionProvider;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.keymap.KeyMapActions;
import com.install4j.gui.views.installer.keymap.KeyMapProvider;
import com.install4j.gui.views.installer.insertactions.InsertCodeGalleryAction;
import com.install4j.gui.views.installer.insertactions.InsertIdAction;
import com.jidesoft.editor.action.InputHandler;

import javax.swing.Action;

public class KeyMapEditor extends JavaEditorKeyMap implements KeyMapProvider {

    private KeyMapActions componentPanel;
    private InsertIdAction insertIdAction;
    private InsertCodeGalleryAction insertGalleryAction;
    private RescanClassFilesAction rescanAction;

    /**
     * All four actions are built once here and bound to the same editor, so the menus, tool bar
     * and key bindings share their instances.
     */
    public KeyMapEditor(JavaEditor configView, VariableDialogFactory dialogFactory) {
        super(configView);
        // The same instance serves getKeyMapActions and the popup and tool bar additions.
        componentPanel = new KeyMapActions(configView, dialogFactory);
        insertIdAction = new InsertIdAction(configView);
        insertGalleryAction = new InsertCodeGalleryAction(configView);
        rescanAction = new RescanClassFilesAction(configView);
    }

    @Override
    public KeyMapActions getKeyMapActions() {
        return componentPanel;
    }

    public InsertIdAction getInsertIdAction() {
        return insertIdAction;
    }

    public InsertCodeGalleryAction getInsertGalleryAction() {
        return insertGalleryAction;
    }

    public RescanClassFilesAction getRescanAction() {
        return rescanAction;
    }

    @Override
    public void addPopupMenuActions(com.ejt.framework.gui.menu.MenuBuilder menuManager) {
        super.addPopupMenuActions(menuManager);
        // The shared actions go after the inherited entries and before the insert-ID action.
        componentPanel.addPopupMenuActions(menuManager);
        menuManager.addAction(insertIdAction, com.ejt.framework.gui.menu.MenuBuilder.DEFAULT_GROUP);
    }

    @Override
    public void addMenuActions(com.ejt.framework.gui.menu.MenuBuilder menuManager) {
        super.addMenuActions(menuManager);
        // Rescan appears only here in the menu, not in the popup menu or the tool bar.
        menuManager.addAction(insertGalleryAction, com.ejt.framework.gui.menu.MenuBuilder.DEFAULT_GROUP);
        menuManager.addAction(rescanAction, com.ejt.framework.gui.menu.MenuBuilder.DEFAULT_GROUP);
    }

    @Override
    protected String getHelpTopic() {
        return "install4j.steps.installer.dialogs.keyMap";
    }

    @Override
    public void addToolBarActions(com.ejt.framework.gui.menu.MenuBuilder menuManager) {
        super.addToolBarActions(menuManager);
        // Entries are added in order: the base entries, then the shared actions, then insert-ID,
        // then the code gallery action.
        componentPanel.addToolBarActions(menuManager);
        menuManager.addAction(insertIdAction, com.ejt.framework.gui.menu.MenuBuilder.DEFAULT_GROUP);
        menuManager.addAction(insertGalleryAction, com.ejt.framework.gui.menu.MenuBuilder.DEFAULT_GROUP);
    }

    static {
        // Runs once per class load. Each provider casts the editor's Java key map to KeyMapEditor,
        // which holds because JavaEditor.createEditorKeyMap returns one. An editor with another
        // key map would throw ClassCastException.
        InputHandler.addAction("Insert ID Of Configuration Component", new EditorActionProvider<JavaEditor>(JavaEditor.class) {
            @Override
            protected Action getAction(JavaEditor target) {
                return ((KeyMapEditor) target.getJavaKeyMap()).getInsertIdAction();
            }
        });
        InputHandler.addAction("Insert From Code Gallery", new EditorActionProvider<JavaEditor>(JavaEditor.class) {
            @Override
            protected Action getAction(JavaEditor target) {
                return ((KeyMapEditor) target.getJavaKeyMap()).getInsertGalleryAction();
            }
        });
        InputHandler.addAction("Rescan Custom Code Class Files", new EditorActionProvider<JavaEditor>(JavaEditor.class) {
            @Override
            protected Action getAction(JavaEditor target) {
                return ((KeyMapEditor) target.getJavaKeyMap()).getRescanAction();
            }
        });
    }
}
