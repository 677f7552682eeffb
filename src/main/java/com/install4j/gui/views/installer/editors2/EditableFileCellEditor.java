package com.install4j.gui.views.installer.editors2;

import com.install4j.gui.views.filechooser.GuiProvider;
import com.install4j.gui.views.filechooser.TextFileEditor;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * A file cell editor with an additional button that creates the file or edits its text or HTML
 * in an editor dialog.
 */
public class EditableFileCellEditor extends FileCellEditor {
    private final Window ownerWindow;
    private final GuiProvider guiProvider;
    private final TextFileEditor.ContentType contentType;

    /**
     * @param ownerWindow the window above which the chooser dialogs are shown
     */
    public EditableFileCellEditor(BeanEditorPanel owner, FileChooserHandler fileChooserHandler, Window ownerWindow, GuiProvider guiProvider, TextFileEditor.ContentType contentType) {
        super(owner, fileChooserHandler);
        this.ownerWindow = ownerWindow;
        this.guiProvider = guiProvider;
        this.contentType = contentType;
    }

    public Window getOwnerWindow() {
        return ownerWindow;
    }

    @Override
    protected JComponent createEditorComponent() {
        JComponent chooserPanel = super.createEditorComponent();
        TextFileEditor textFileEditor = new TextFileEditor(getTextField(), this, getFileChooserHandler(), guiProvider.getGuiContext(), guiProvider, contentType);
        return textFileEditor.createPanel(chooserPanel, true, true);
    }
}
