package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.DefaultTextField;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * An editor for an entry that names a file, with a browse button. Subclasses add rows below the
 * file row in {@link #createComponents()}.
 */
public abstract class FileEntryEditor extends EntryEditor {
    /** Accepts files with any name. */
    protected static final String[] defaultExtensions = ALL_FILE_EXTENSIONS;

    private final String label;
    private final String description;
    private JTextField fileField;
    private JButton browseButton;

    protected FileEntryEditor(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Returns the extensions of the files offered by the chooser.
     */
    protected abstract String[] getFileExtensions();

    protected abstract String getFileTypeDescription();

    protected abstract String getChooserTitle();

    @Override
    public void initComponents(EntryDialog dialog) {
        createComponents();
    }

    /**
     * Creates the file row.
     */
    protected void createComponents() {
        fileField = new DefaultTextField();
        browseButton = SwingHelper.createBrowseButton();
        browseButton.addActionListener(e -> chooseFile());
        layoutPathRow(label, description, fileField, browseButton);
    }

    public JTextField getFileField() {
        return fileField;
    }

    private void chooseFile() {
        File file = SwingHelper.chooseFile(this, getStartFile(fileField), getChooserTitle(), getFileExtensions(), getFileTypeDescription());
        setChosenFile(fileField, file);
    }

    /**
     * Requires a file.
     */
    @Override
    public boolean validateInput() {
        return checkNotEmpty(fileField, "a file");
    }

    @Override
    public void clear() {
        fileField.setText("");
    }
}
