/*
 * Edits a DMG regular-file entry: a source file picked through the inherited file field, plus the
 * name it gets inside the DMG. loadConfig copies a FileEntry into the two fields and validateInput
 * requires both to be filled. saveConfig writes the trimmed texts back. createConfig supplies a
 * new FileEntry for a given ArchiveSource.
 */
package com.install4j.gui.views.dmg;

import com.ejt.framework.gui.text.DefaultTextField;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigObject;
import com.exe4j.gui.components.entries.FileEntryEditor;
import com.install4j.config.platform.macos.FileEntry;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DmgFileEditor extends FileEntryEditor {
    
    private JTextField dmgNameField;

    public DmgFileEditor() {
        // The HTML help text says the DMG name may include folders, as in .background/image.png.
        super("File:", "Adds a regular file to the DMG next to the installer or the application bundle. The name in the DMG can include a folder structure, like <tt>.background/image.png</tt>.");
    }

    @Override
    protected String[] getFileExtensions() {
        // Returns the inherited defaultExtensions unchanged rather than a DMG-specific list.
        return defaultExtensions;
    }

    @Override
    protected String getFileTypeDescription() {
        return "All files";
    }

    @Override
    protected String getChooserTitle() {
        return "Select a file";
    }

    @Override
    public ConfigObject createConfig(ArchiveSource archiveSource) {
        return new FileEntry(archiveSource);
    }

    @Override
    public boolean validateInput() {
        // Checks run in order and stop at the first failure, so an empty file field is reported
        // before an empty DMG name.
        if (!checkNotEmpty(getFileField(), "a file")) {
            return false;
        }
        if (!checkNotEmpty(dmgNameField, "a file name for the location in the DMG")) {
            return false;
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        dmgNameField = new DefaultTextField();

        // The label goes on the row below the fields the superclass added, so
        // super.createComponents must run first.
        add(new JLabel("Name in DMG:"));
        add(getDialog().getFieldDecorator().decorate(dmgNameField), "growx");
    }

    @Override
    public void loadConfig(ConfigObject fileConfig) {
        FileEntry fileEntry = (FileEntry) fileConfig;
        getFileField().setText(fileEntry.getSource(false));
        dmgNameField.setText(fileEntry.getDmgName(false));
    }

    @Override
    public void saveConfig(ConfigObject fileConfig) {
        FileEntry fileEntry = (FileEntry) fileConfig;
        // Both values are trimmed: " README.txt " is stored as "README.txt", and a name of only
        // spaces is stored as an empty string.
        fileEntry.setDmgName(dmgNameField.getText().trim());
        fileEntry.setSource(getFileField().getText().trim());
    }

    @Override
    public void clear() {
        // super.clear resets the inherited fields; the DMG name field belongs to this class and
        // has to be cleared here.
        super.clear();
        dmgNameField.setText("");
    }

}
