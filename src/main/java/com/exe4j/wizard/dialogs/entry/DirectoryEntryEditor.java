package com.exe4j.wizard.dialogs.entry;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.DefaultTextField;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ConfigObject;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryEditor;
import com.install4j.runtime.filechooser.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * An editor for an entry whose path names a directory, which the user may choose with the
 * chooser of {@link #createChooser()}.
 */
public abstract class DirectoryEntryEditor extends EntryEditor {
    private final String label;
    private final String description;
    private JTextField directoryField;

    protected DirectoryEntryEditor(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Creates a new entry for the project.
     */
    @Override
    public abstract ConfigElement createEntry(ArchiveSource archiveSource);

    @Override
    public ConfigEntry createConfig(ArchiveSource archiveSource) {
        return createEntry(archiveSource);
    }

    /**
     * Returns the title of the chooser.
     */
    protected String getTitle() {
        return "Choose directory";
    }

    /**
     * Returns the chooser for the browse button; the system's directory chooser by default.
     */
    protected DirectoryChooser createChooser() {
        return DirectoryChooser.create();
    }

    @Override
    public void initComponents(EntryDialog dialog) {
        directoryField = new DefaultTextField();
        JButton browseButton = SwingHelper.createBrowseButton();
        browseButton.addActionListener(e -> chooseDirectory());
        layoutPathRow(label, description, directoryField, browseButton);
    }

    private void chooseDirectory() {
        DirectoryChooser chooser = createChooser().parent(this).title(getTitle()).currentDirectory(getStartFile(directoryField));
        if (chooser.select()) {
            setChosenFile(directoryField, chooser.getSelectedDirectory());
        }
    }

    public JTextField getDirectoryField() {
        return directoryField;
    }

    /**
     * Returns true if the field is not blank; otherwise asks the user to enter what the text
     * names.
     */
    protected boolean validateNotEmpty(JTextField field, String what) {
        return checkNotEmpty(field, what);
    }

    /**
     * Requires a directory.
     */
    public boolean validateEntry() {
        return validateNotEmpty(directoryField, "a directory");
    }

    @Override
    public boolean validateInput() {
        return validateEntry();
    }

    @Override
    public void loadEntry(ConfigEntry entry) {
        loadPath(entry, directoryField);
    }

    @Override
    public void saveEntry(ConfigEntry entry) {
        savePath(entry, directoryField);
    }

    /**
     * A config object has no path, so the field is emptied.
     */
    @Override
    public void loadConfig(ConfigObject entryConfig) {
        loadEntry(entryConfig);
    }

    /**
     * A config object has no path, so nothing is stored.
     */
    @Override
    public void saveConfig(ConfigObject entryConfig) {
        saveEntry(entryConfig);
    }

    @Override
    public void clear() {
        directoryField.setText("");
    }
}
