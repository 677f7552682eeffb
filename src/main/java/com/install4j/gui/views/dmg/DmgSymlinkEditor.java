/*
 * Edits a DMG symlink entry: the path the link points to and the link's name in the DMG.
 * initComponents builds two labelled fields and an explanatory note. loadConfig and saveConfig
 * copy between the fields and a SymlinkEntry, and validateInput requires both fields. createConfig
 * yields a new SymlinkEntry for the given ArchiveSource.
 */
package com.install4j.gui.views.dmg;

import com.ejt.framework.gui.HtmlTextPane;
import com.ejt.framework.gui.text.DefaultTextField;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigObject;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryEditor;
import com.install4j.config.platform.macos.SymlinkEntry;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DmgSymlinkEditor extends EntryEditor {
    
    private JTextField targetField;
    private JTextField dmgNameField;

    @Override
    public void initComponents(EntryDialog editor) {
        targetField = new DefaultTextField();
        dmgNameField = new DefaultTextField();

        // Two columns, a label and then a growing field. The two field rows are followed by an
        // unrelated gap and a growing row for the note.
        setLayout(new MigLayout("wrap", "[][grow]", "[][]unrel[grow]"));

        add(new JLabel("Symlink target:"));
        add(editor.getFieldDecorator().decorate(targetField), "growx");
        add(new JLabel("Name in DMG:"));
        add(editor.getFieldDecorator().decorate(dmgNameField), "growx");
        // spanx stretches the note across both columns.
        add(new HtmlTextPane("To add a drop-target for a bundle in an archive installer, the symlink target should be set to <tt>/Applications</tt>. The name can be set to \" \" including the quotes to avoid showing the text \"Applications\" on the symlink."), "grow, spanx, w 100");
    }

    @Override
    public ConfigObject createConfig(ArchiveSource archiveSource) {
        return new SymlinkEntry(archiveSource);
    }

    @Override
    public void loadConfig(ConfigObject entryConfig) {
        SymlinkEntry symlinkEntry = (SymlinkEntry) entryConfig;
        targetField.setText(symlinkEntry.getTarget(false));
        dmgNameField.setText(symlinkEntry.getDmgName(false));
    }

    @Override
    public void saveConfig(ConfigObject entryConfig) {
        SymlinkEntry symlinkEntry = (SymlinkEntry) entryConfig;
        symlinkEntry.setTarget(targetField.getText().trim());
        // Trimming keeps the quoted form the note suggests: " " typed with its quotes stays three
        // characters, while a bare space would be trimmed to an empty name.
        symlinkEntry.setDmgName(dmgNameField.getText().trim());
    }

    @Override
    public void clear() {
        targetField.setText("");
        dmgNameField.setText("");
    }
    
    @Override
    public boolean validateInput() {
        // && stops at the first empty field, so when both are blank only the target is reported.
        return checkNotEmpty(targetField, "a file name for the target location of the symlink") &&
                checkNotEmpty(dmgNameField, "a file name for the location in the DMG");
    }
}
