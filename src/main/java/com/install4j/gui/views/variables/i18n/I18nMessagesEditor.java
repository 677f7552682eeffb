/*
 * Text dialog for editing the custom localization file as key=message lines, backed by a
 * PropsEditor. createTreeModel builds that editor and stores it in a field. configureTable reads
 * the field to add the message override action to the toolbar, so the editor must exist before the
 * toolbar is configured.
 */
package com.install4j.gui.views.variables.i18n;

import com.ejt.framework.gui.toolbar.ActionToolBar;
import com.ejt.textedit.components.EditorComponent;
import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.installer.editors2.TextPropertyEditorDialog;
import com.install4j.gui.views.installer.editor.messages.MessageOverrideMap;
import com.install4j.gui.views.installer.editor.messages.PropsEditor;
import com.jidesoft.grid.Property;

import java.awt.Dimension;

public class I18nMessagesEditor extends TextPropertyEditorDialog {
    private static final Dimension DEFAULT_SIZE = new Dimension(1000, 600);

    private PropsEditor editor;

    public I18nMessagesEditor(GuiProvider guiProvider) {
        super(guiProvider);
    }

    protected EditorComponent createTreeModel() {
        editor = new PropsEditor(getProvider(), this, getEditedProperty());
        return editor;
    }

    protected String getLabel(Property property) {
        return "I18n key-message pairs (key=message, one pair per line):";
    }

    protected void configureTable(ActionToolBar table) {
        super.configureTable(table);
        // Casts the editor's content model to MessageOverrideMap; a model of another type throws
        // ClassCastException.
        table.addAction(((MessageOverrideMap) editor.getContentModel()).getOverrideAction(),
                ActionToolBar.LEFT);
    }

    protected Dimension getDefaultSize() {
        return DEFAULT_SIZE;
    }
}
