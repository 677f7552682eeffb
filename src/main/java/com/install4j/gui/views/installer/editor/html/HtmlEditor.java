/*
 * Provides a modal HTML text editor for installer content. Its constructor passes the default
 * editor styles to the base dialog, stores the project frame and then calls initEditor(). It
 * overrides two hooks: configureEditor adds an HTML token marker for syntax highlighting, and
 * createEditorKeyMap supplies a KeyMapPanel built from this dialog and the frame. Variables
 * inserted through that key map come back as placeholders from getVariableText.
 */
package com.install4j.gui.views.installer.editor.html;

import com.ejt.editor.text.EditorKeyMap;
import com.ejt.editor.text.TextEditorDialog;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableDialogFactory;
import com.install4j.gui.views.installer.keymap.KeyMapPanel;
import com.install4j.gui.views.installer.keymap.VariableTextProvider;
import com.install4j.gui.views.installer.editors2.EditorStyles;
import com.jidesoft.editor.tokenmarker.HTMLTokenMarker;

import java.awt.Window;

public class HtmlEditor extends TextEditorDialog implements VariableTextProvider {
    /**
     * Holds the ProjectFrame from the constructor as a VariableDialogFactory; createPanel passes
     * it to the KeyMapPanel.
     */
    private VariableDialogFactory configView;

    public HtmlEditor(ProjectFrame configView, Window owner, String titleKey) {
        super(owner, EditorStyles.getDefaultStyles(), titleKey);
        // Assigned before initEditor() so that createPanel, if reached from there, gets a non-null
        // factory.
        this.configView = configView;
        initEditor();
    }

    @Override
    public String getVariableText(VariableKind kind, VariableInfo variable) {
        // The editor body is markup rather than script, so variables are inserted in placeholder
        // form, not as script expressions.
        return kind.toPlaceholder(variable);
    }

    protected KeyMapPanel createPanel() {
        return new KeyMapPanel(this, configView);
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        // The base configuration runs first, so this HTML marker replaces any marker the base
        // dialog set.
        setTokenMarker(new HTMLTokenMarker());
    }

    @Override
    protected EditorKeyMap createEditorKeyMap() {
        return createPanel();
    }

}
