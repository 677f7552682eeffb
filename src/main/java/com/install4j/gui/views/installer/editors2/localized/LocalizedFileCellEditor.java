/*
 * Provides a popup cell editor whose cached dialog edits a LocalizedExternalFile as plain text.
 * setEditedValue renders the file into a text field and a text area, and getEditedValue parses
 * them back into a new LocalizedExternalFile. The two components are the only state between these
 * calls, so the value returned reflects whatever text the user left, not the object passed in.
 */
package com.install4j.gui.views.installer.editors2.localized;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors2.AbstractPopupCellEditor;
import com.install4j.gui.views.installer.editors2.ValueEditor;
import com.jidesoft.grid.Property;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a localized file: the default file and, one per line as <tt>languageId=path</tt>, the
 * files for other languages.
 */
public class LocalizedFileCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, LocalizedFileDialog> editorCache = new WeakHashMap<>();

    public LocalizedFileCellEditor(BeanEditorPanel owner) {
        super(owner, false);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, LocalizedFileDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new LocalizedFileDialog(getOwner());
    }

    private static class LocalizedFileDialog extends OkCancelDialog implements ValueEditor {
        private final JTextField defaultFileField = new JTextField(40);
        private final JTextArea localizedFilesArea = new JTextArea(8, 40);

        LocalizedFileDialog(BeanEditorPanel owner) {
            super(owner.getParentWindow());
            setupDialog();
        }

        @Override
        protected JComponent createCenterPanel() {
            // One column that fills the width; the fourth row, holding the text area, takes any
            // extra height.
            JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", "[][][][grow, fill]"));
            panel.add(new JLabel("Default file:"));
            panel.add(defaultFileField);
            panel.add(new JLabel("Files for other languages (languageId=path, one per line):"));
            panel.add(new JScrollPane(localizedFilesArea));
            return panel;
        }

        @Override
        public void setEditedProperty(Property property) {
            setTitle("Edit " + property.getDisplayName());
        }

        @Override
        public void setEditedValue(Object value) {
            // A null or foreign value shows as an empty localized file: a blank field and no
            // lines.
            LocalizedExternalFile file = value instanceof LocalizedExternalFile ? (LocalizedExternalFile)value : new LocalizedExternalFile();
            defaultFileField.setText(file.getDefaultFile() == null ? "" : file.getDefaultFile().getPath());
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, ExternalFile> entry : file.getLanguageIdToExternalFile().entrySet()) {
                // Each entry becomes one line ending in a newline, in the map's iteration order;
                // for example key de with path docs/lizenz.txt gives "de=docs/lizenz.txt\n".
                builder.append(entry.getKey()).append('=').append(entry.getValue().getPath()).append('\n');
            }
            localizedFilesArea.setText(builder.toString());
        }

        /**
         * Lines without '=' or with an empty path are skipped.
         */
        @Override
        public Object getEditedValue() {
            String defaultPath = defaultFileField.getText().trim();
            // A blank default field gives a file whose default is null rather than an empty path.
            LocalizedExternalFile file = new LocalizedExternalFile(defaultPath.isEmpty() ? null : new ExternalFile(defaultPath));
            // LinkedHashMap keeps the order of the lines; a repeated language id keeps the
            // position of its first line and the path of its last.
            Map<String, ExternalFile> localizedFiles = new LinkedHashMap<>();
            for (String line : localizedFilesArea.getText().split("\n")) {
                int index = line.indexOf('=');
                // index > 0 skips lines that start with '=', which have no id; only the first '='
                // splits, so "en=a=b" maps en to "a=b". A key of blanks trims to "", as in " =x".
                if (index > 0 && !line.substring(index + 1).trim().isEmpty()) {
                    localizedFiles.put(line.substring(0, index).trim(), new ExternalFile(line.substring(index + 1).trim()));
                }
            }
            file.setLanguageIdToExternalFile(localizedFiles);
            return file;
        }
    }
}
