/*
 * Edits the path of an entry as a directory through one text field and a browse button.
 * initComponents creates the field, so it must run before browsing, loading, saving or clearing,
 * which all use it. A chosen directory goes back into the field through setChosenFile, and loading
 * and saving touch only entries that are ConfigElements.
 */
package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.DefaultTextField;
import com.exe4j.config.ConfigEntry;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A page for an entry whose path names a directory, with a browse button.
 */
public abstract class AbstractDirectoryEntryPage extends EntryPage {
    private final String label;
    private final String description;
    private JTextField pathField;

    protected AbstractDirectoryEntryPage(String label, String description) {
        this.label = label;
        this.description = description;
    }

    protected abstract String getChooserTitle();

    @Override
    public void initComponents(EntryDialog dialog) {
        pathField = new DefaultTextField();
        JButton browseButton = SwingHelper.createBrowseButton();
        browseButton.addActionListener(e -> chooseDirectory());
        layoutPathRow(label, description, pathField, browseButton);
    }

    public JTextField getPathField() {
        return pathField;
    }

    private void chooseDirectory() {
        // The chooser starts at the field's path resolved against the project, or at the project
        // directory when the field is blank.
        File directory = SwingHelper.chooseDirectory(this, getStartFile(pathField), getChooserTitle());
        setChosenFile(pathField, directory);
    }

    @Override
    public void loadEntry(ConfigEntry entry) {
        loadPath(entry, pathField);
    }

    @Override
    public void saveEntry(ConfigEntry entry) {
        savePath(entry, pathField);
    }

    @Override
    public void clear() {
        pathField.setText("");
    }
}
