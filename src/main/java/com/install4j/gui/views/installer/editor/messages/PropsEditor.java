/*
 * Edits a properties-style text of custom messages and lets the user insert a copy of a built-in
 * system message to override it. insertSelectedMessage finds the bundle name through selectedKey,
 * loads that bundle as key=value lines through a static cache and shows them in a
 * MessageSelectDialog. The chosen line is inserted at the start of the caret's line. The editor
 * uses properties syntax highlighting and a MessageOverrideMap key map, and variables appear as
 * placeholders.
 */
package com.install4j.gui.views.installer.editor.messages;

import com.ejt.editor.text.EditorKeyMap;
import com.ejt.editor.text.TextEditorDialog;
import com.ejt.framework.gui.DialogOwner;
import com.ejt.framework.gui.table.editable.EditableTable;
import com.exe4j.config.LanguageBundles;
import com.exe4j.config.language.Language;
import com.exe4j.config.languages.LanguageConfig;
import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.keymap.VariableTextProvider;
import com.install4j.gui.views.installer.editors2.EditorStyles;
import com.install4j.gui.views.languages.model.LanguageRow;
import com.install4j.runtime.util.FileResourceBundle;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.tokenmarker.PropsTokenMarker;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;

public final class PropsEditor extends TextEditorDialog implements VariableTextProvider {

    private final ProjectFrame installerFrame;
    /**
     * Created on first use and then reused, so later calls keep the same dialog instance.
     */
    private MessageSelectDialog overrideDialog;

    /**
     * Shared by all editors and keyed by bundle name. Because it is a WeakHashMap, an entry can be
     * dropped once its key string is no longer strongly reachable, and the next loadLines call
     * rebuilds it.
     */
    private static WeakHashMap<String, List<String>> propsCache = new WeakHashMap<String, List<String>>();

    /**
     * Returns the cached list when there is one. Otherwise it builds one line for each property of
     * the bundle, in the order the entry set iterates, and stores the list. The returned list is
     * the cached object itself.
     */
    private static List<String> loadLines(String resourceName) {
        List<String> lines = propsCache.get(resourceName);
        if (lines == null) {
            FileResourceBundle usBundle = LanguageBundles.getInstance().getBundle(resourceName);
            lines = new ArrayList<String>();
            for (Object o : usBundle.getProperties().entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // For example, key "title" with value "Setup" becomes "title=Setup".
                // PropsListRenderer relies on this format to bold the part before '='.
                lines.add(entry.getKey() + "=" + entry.getValue());
            }
            propsCache.put(resourceName, lines);
        }
        return lines;
    }

    public PropsEditor(ProjectFrame installerFrame, Window owner, String titleKey) {
        super(owner, EditorStyles.getDefaultStyles(), titleKey);
        this.installerFrame = installerFrame;
        initEditor();
    }

    @Override
    public String getVariableText(VariableKind kind, VariableInfo variable) {
        return kind.toPlaceholder(variable);
    }

    protected MessageOverrideMap createKeyMap() {
        return new MessageOverrideMap(this, installerFrame);
    }

    /**
     * Every call reloads the item list for the bundle chosen now, because the language selection
     * may have changed since the last call. Nothing is inserted if the dialog is cancelled.
     */
    public void insertSelectedMessage() {
        if (overrideDialog == null)
            overrideDialog = new MessageSelectDialog((DialogOwner) getDialogOwner());
        String baseName = selectedKey();
        overrideDialog.setItems(loadLines(baseName));
        overrideDialog.setVisible(true);
        if (!overrideDialog.isCanceled()) {
            String message = overrideDialog.getSelectedItem();
            int start = getCaretPosition();
            final SyntaxDocument document = getDocument();
            try {
                // move back to the start of the current line
                while (start > 0 && !document.getText(start - 1, 1).equals("\n"))
                    start--;
                if (start == 1 && !document.getText(0, 1).equals("\n")) {
                    start = 0;
                }
                // Real newlines in the message become the two characters backslash and n, so each
                // entry takes exactly one line. The trailing newline pushes the existing line
                // content down below the new entry.
                document.insertString(start, message.replace("\n", "\\n") + "\n", null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the client property "editorMemento". When it is an EditableTable, the bundle comes
     * from the language of the row being edited. When no row is being edited (getEditingRow
     * returns -1), it comes from the project's principal language. Any other value must be a
     * BundleReference.
     */
    private String selectedKey() {
        Object customInfo = getClientProperty("editorMemento");
        if (customInfo instanceof EditableTable) {
            EditableTable table = (EditableTable) customInfo;
            int selRow = table.getEditingRow();
            LanguageRow bundle = selRow >= 0 ? (LanguageRow) table.getRowAt(selRow) : null;
            LanguageConfig editorConfig = installerFrame.currentConfig().getGeneralSettings().getLanguageConfig();
            Language language;
            if (bundle == null)
                language = editorConfig.getPrincipalLanguage();
            else
                language = bundle.getLanguage();
            return language.getBundleName();
        } else {
            LanguageBundles.BundleReference messageInfo = (LanguageBundles.BundleReference) customInfo;
            return messageInfo.getBundleName();
        }
    }

    @Override
    protected EditorKeyMap createEditorKeyMap() {
        // Returning the narrower MessageOverrideMap is what makes the cast in MessageOverrideMap's
        // registered provider valid.
        return createKeyMap();
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        setTokenMarker(new PropsTokenMarker());
    }
}
