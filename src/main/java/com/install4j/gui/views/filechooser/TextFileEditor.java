/*
 * Drives a button beside a file path field whose label, enabled state and tooltip follow the Mode
 * that determineMode works out from the path. Document and property listeners recompute the mode
 * on every edit. A click creates or opens the file in an editor dialog. That dialog is cached per
 * GuiProvider and ContentType, so each owner reuses one PlainTextEditorDialog, HtmlEditorDialog or
 * I18nMessagesEditor. When the dialog is not cancelled, the content is written to disk and a
 * FILE_CONTENTS_PROPERTY change is fired on the field. That change refreshes the button and stops
 * editing in the given CellEditor.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.editors.dialog.EditorDialog;
import com.ejt.framework.gui.KeyBindings;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.io.StreamCopier;
import com.exe4j.config.BaseConfigProvider;
import com.exe4j.util.PathResolver;
import com.install4j.Install4JGui;
import com.install4j.gui.views.variables.i18n.I18nMessagesEditor;
import com.install4j.gui.views.installer.editors2.HtmlEditorDialog;
import com.install4j.gui.views.installer.editors2.PlainTextEditorDialog;
import com.install4j.gui.views.installer.editors2.TextEditorDialogBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextFileEditor {
    public static final String EDITOR_MEMENTO_KEY = "editorMemento";
    private static final KeyStroke SHORTCUT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK);
    private static final String FILE_CONTENTS_PROPERTY = "fileContents";
    private CellEditor cellEditor;
    private JTextField textField;
    private JButton button;
    private FileSelector fileSelector;
    private BaseConfigProvider config;
    private GuiProvider owner;
    private ContentType contentType;

    /**
     * Each mode sets the button label and tooltip, whether the button may be enabled, and whether
     * the path is drawn in red. NEW, CREATE and EDIT can be enabled; CREATE and UNCREATEABLE are
     * red; the two disabled modes have no tooltip.
     */
    public enum Mode {
        NEW("New", "Create a new file", true, false),
        CREATE("Create", "Create the file in the text field", true, true),
        EDIT("Edit", "Edit the file in the text field", true, false),
        UNEDITABLE("Edit", null, false, false),
        UNCREATEABLE("Create", null, false, true);


        private final String label;
        private final String tooltip;
        private final boolean enabledFlag;
        private final boolean invalidFlag;

        Mode(String label, String tooltip, boolean enabledFlag, boolean invalidFlag) {
            this.label = label;
            this.tooltip = tooltip;
            this.enabledFlag = enabledFlag;
            this.invalidFlag = invalidFlag;
        }

        public boolean isEnabled() {
            return enabledFlag;
        }

        public String getTooltip() {
            return tooltip;
        }

        @Override
        public String toString() {
            return label;
        }

        public Color getTextColor() {
            return invalidFlag ? Color.RED : UIManager.getColor("TextField.foreground");
        }
    }

    /**
     * The checks run in order. For example, "" gives NEW, a path containing "${" gives UNEDITABLE
     * without touching the disk, and an existing directory gives UNCREATEABLE. An existing file
     * gives EDIT if writable and UNEDITABLE if not. A missing file gives CREATE if its parent
     * directory is writable and UNCREATEABLE otherwise. Relative paths are resolved against the
     * base config.
     */
    public static Mode determineMode(String text, BaseConfigProvider config) {
        if (text.length() == 0) {
            return Mode.NEW;
        }
        if (text.contains("${")) {
            return Mode.UNEDITABLE;
        }
        File file = PathResolver.resolve(text, config.getBaseConfig());
        if (file.isDirectory()) {
            return Mode.UNCREATEABLE;
        }
        if (file.exists()) {
            return !file.canWrite() ? Mode.UNEDITABLE : Mode.EDIT;
        }
        return file.getParentFile().canWrite() ? Mode.CREATE : Mode.UNCREATEABLE;
    }

    /**
     * The outer map is keyed weakly by the owner. Each owner gets one lazily made dialog per
     * content type, and that dialog is shared by every TextFileEditor with the same owner and
     * type.
     */
    private static WeakHashMap<GuiProvider, Map<ContentType, EditorDialog>> editorCache = new WeakHashMap<GuiProvider, Map<ContentType, EditorDialog>>();

    public enum ContentType {
        TEXT,
        HTML,
        I18N
    }

    private static EditorDialog getEditor(GuiProvider owner, ContentType contentType) {
        return editorCache.computeIfAbsent(owner, key -> new HashMap<>()).computeIfAbsent(contentType, key -> createEditor(owner, key));
    }

    private static EditorDialog createEditor(GuiProvider owner, ContentType contentType) {
        switch (contentType) {
            case TEXT:
                return new PlainTextEditorDialog(owner);
            case HTML:
                return new HtmlEditorDialog(owner);
            case I18N:
                return new I18nMessagesEditor(owner);
            default:
                // This case is reached only for a ContentType without a case above.
                throw new RuntimeException(contentType.toString());
        }
    }

    public TextFileEditor(JTextField textField, CellEditor cellEditor, FileSelector fileSelector, BaseConfigProvider config, GuiProvider owner, ContentType contentType) {
        this.textField = textField;
        this.cellEditor = cellEditor;
        this.fileSelector = fileSelector;
        this.config = config;
        this.owner = owner;
        this.contentType = contentType;
        addListeners();
        initButton();
    }

    public JPanel createPanel(JComponent component, boolean fieldFocusable, boolean enableButton) {
        return FileChooserField.buildPanel(component, button, textField, fieldFocusable, enableButton);
    }

    public FileSelector getFileSelector() {
        return fileSelector;
    }

    private void addListeners() {
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent documentEvent) {
                refreshButton();
            }

            @Override
            public void removeUpdate(DocumentEvent documentEvent) {
                refreshButton();
            }

            @Override
            public void changedUpdate(DocumentEvent documentEvent) {
                refreshButton();
            }
        });

        textField.addPropertyChangeListener(propertyChangeEvent -> {
            String propertyName = propertyChangeEvent.getPropertyName();
            // editFile fires this after a successful write. Refreshing then moves a created file
            // from CREATE to EDIT, and the cell editor is stopped so the table commits the value.
            if (propertyName.equals(FILE_CONTENTS_PROPERTY)) {
                refreshButton();
                cellEditor.stopCellEditing();
            } else if (propertyName.equals("enabled") || propertyName.equals("editable")) {
                // Disabling turns the button off directly. Enabling recomputes the mode, because
                // the mode alone may still keep the button disabled.
                if ((Boolean) propertyChangeEvent.getNewValue()) {
                    refreshButton();
                } else {
                    button.setEnabled(false);
                }
            }
        });
    }

    private void initButton() {
        button = createButton();
        // The button starts as NEW before any text has been checked. The document listener
        // recomputes the mode on the first edit.
        updateButtonState(Mode.NEW);
    }

    private void refreshButton() {
        Mode currentMode = currentMode();
        updateButtonState(currentMode);
        // The field text takes the mode's color, so an existing-file path and a path not yet
        // created look different.
        textField.setForeground(currentMode.getTextColor());
    }

    private void updateButtonState(Mode m) {
        button.setText(m.toString());
        button.setEnabled(m.isEnabled() && textField.isEnabled() && textField.isEditable());
        String tooltip = m.getTooltip();
        if (tooltip != null) {
            tooltip = tooltip + KeyBindings.getShortcutText(SHORTCUT_KEY);
        }
        button.setToolTipText(tooltip);
        // The label changes width between modes, such as "New" and "Create". The preferred size is
        // therefore cleared to measure the new width, while the old height is kept.
        Dimension old = button.getPreferredSize();
        button.setPreferredSize(null);
        Dimension newDim = button.getPreferredSize();
        newDim.height = old.height;
        button.setPreferredSize(newDim);
    }

    private Mode currentMode() {
        return determineMode(textField.getText().trim(), config);
    }

    private JButton createButton() {
        final JButton button = new JButton();

        final ActionListener buttonAction = actionEvent -> {
            onButtonClicked();
            // Clear the rollover highlight that otherwise stays after the click
            button.getModel().setRollover(false);
        };
        button.addActionListener(buttonAction);
        KeyBindings.registerShortcut(JComponent.WHEN_FOCUSED, button, textField, buttonAction, SHORTCUT_KEY.getKeyCode(), SHORTCUT_KEY.getModifiers());
        return button;
    }


    private void onButtonClicked() {
        Mode mode = currentMode();
        String text = textField.getText().trim();

        switch (mode) {
            case NEW:
                // The synthetic event has the field as its source, id 0 and no command. If the
                // chosen file already exists, overwriting needs confirmation, and NO, which is
                // also the default, aborts. Otherwise the editor opens empty, and saving replaces
                // the file.
                File file = fileSelector.createFile(new ActionEvent(textField, 0, null));
                if (file != null) {
                    if (file.exists()) {
                        if (MessageOption.NO == Install4JGui.showOptionDialog(null, "Confirm overwrite", "The file " + file.getPath() + " already exists. Do you want to overwrite it?", MessageOption.NO, MessageOption.NO, JOptionPane.QUESTION_MESSAGE)) {
                            return;
                        }
                    }
                    editFile(file, "");
                }
                break;
            case EDIT:
                file = PathResolver.resolve(text, config.getBaseConfig());
                String content;
                try {
                    content = StreamCopier.readFile(file);
                } catch (IOException e) {
                    Install4JGui.showMessage(null, "Error reading text file", "The file " + file.getPath() + " could not be read.\nReason: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                    // If the file cannot be read, an error is shown and the editor still opens,
                    // with empty content.
                    content = "";
                }
                editFile(file, content);
                break;
            case CREATE:
                editFile(PathResolver.resolve(text, config.getBaseConfig()), "");
                break;
        }
    }

    private void editFile(File file, String content) {
        EditorDialog editor = getEditor(owner, contentType);
        ((TextEditorDialogBase) editor).setContext(null);
        editor.setContent(content);
        editor.getMainComponent().putClientProperty(EDITOR_MEMENTO_KEY, textField.getClientProperty(EDITOR_MEMENTO_KEY));
        editor.setVisible(true);
        if (!editor.isCanceled()) {
            // The chosen path is written into the field only when the field was empty, which is
            // the NEW case. A typed path stays as it is.
            if (textField.getText().length() == 0) {
                textField.setText(file.getPath());
            }
            String resultContent = editor.getContent();
            try {
                StreamCopier.writeFile(file, resultContent);
                // false to true is always a real change, so the event always reaches the field's
                // listener. It is fired only after the write succeeded.
                textField.firePropertyChange(FILE_CONTENTS_PROPERTY, false, true);
            } catch (IOException e3) {
                Install4JGui.showMessage(null, "Error writing text file", "The file " + file.getPath() + " could not be written.\nReason: " + e3.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
