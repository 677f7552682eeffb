/*
 * Edits the path of an entry as a file through one text field and a browse button. initComponents
 * creates the field, which browsing, loading, saving and clearing all use, so it must run first.
 * Subclasses supply the chooser title, the offered extensions and the filter text, and loading and
 * saving touch only entries that are ConfigElements.
 */
package com.exe4j.gui.components.entries;

import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.DefaultTextField;
import com.exe4j.config.ConfigEntry;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A page for an entry whose path names a file, with a browse button.
 */
public abstract class AbstractFileEntryPage extends EntryPage {
    private final String label;
    private final String description;
    private JTextField pathField;

    protected AbstractFileEntryPage(String label, String description) {
        this.label = label;
        this.description = description;
    }

    protected abstract String getChooserTitle();

    /**
     * Returns the extensions of the files offered by the chooser.
     */
    protected abstract String[] getExtensions();

    protected abstract String getFilterDescription();

    @Override
    public void initComponents(EntryDialog dialog) {
        pathField = new DefaultTextField();
        JButton browseButton = SwingHelper.createBrowseButton();
        browseButton.addActionListener(e -> chooseFile());
        layoutPathRow(label, description, pathField, browseButton);
    }

    public JTextField getPathField() {
        return pathField;
    }

    private void chooseFile() {
        // The chooser starts at the field's path resolved against the project, or at the project
        // directory when the field is blank; the extensions and filter text are asked for again on
        // every browse.
        File file = SwingHelper.chooseFile(this, getStartFile(pathField), getChooserTitle(), getExtensions(), getFilterDescription());
        setChosenFile(pathField, file);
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
