/*
 * Plugs a MultilineTextEditorDialog into the popup cell editor for File[] properties. formatValue
 * writes one path per line, and parseValue reads the text back as one File per non-blank line. One
 * dialog is cached per owner panel in a static weak map.
 */
package com.install4j.gui.views.installer.editors2.files;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors2.AbstractPopupCellEditor;
import com.install4j.gui.views.installer.editors2.MultilineTextEditorDialog;
import com.jidesoft.grid.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Edits a list of files in a dialog with one path per line.
 */
public class FileArrayCellEditor extends AbstractPopupCellEditor {
    /**
     * One dialog per owner panel, shared by all instances.
     */
    private static final WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> editorCache = new WeakHashMap<>();

    public FileArrayCellEditor(BeanEditorPanel owner) {
        super(owner, false);
    }

    @Override
    protected WeakHashMap<BeanEditorPanel, MultilineTextEditorDialog> getCache() {
        return editorCache;
    }

    @Override
    protected OkCancelDialog createEditor() {
        return new MultilineTextEditorDialog(getOwner()) {
            @Override
            protected String getLabelText(Property property) {
                return property.getDisplayName() + " (one file per line):";
            }

            @Override
            protected Object parseValue(String text) {
                List<File> files = new ArrayList<>();
                // Each line is trimmed, which also drops a trailing carriage return, and blank
                // lines are skipped. For example, "a.txt\n\n  b.txt " gives a.txt and b.txt.
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        files.add(new File(line.trim()));
                    }
                }
                // Empty or blank text gives an empty array, not null.
                return files.toArray(new File[0]);
            }

            @Override
            protected String formatValue(Object object) {
                if (object == null) {
                    // A null value gives null, which the dialog shows as an empty text area.
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (File file : (File[])object) {
                    // Every path, including the last, ends with a newline; parseValue skips the
                    // empty line this leaves at the end.
                    builder.append(file.getPath()).append('\n');
                }
                return builder.toString();
            }
        };
    }
}
