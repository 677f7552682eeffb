/*
 * Turns class path entries into list labels. The renderer puts a text label in place of each cell
 * value before DefaultListCellRenderer draws the cell with the list's colors and selection state.
 */
package com.exe4j.gui.views.classpath.list;

import com.exe4j.config.ConfigElement;
import com.exe4j.config.items.ClassPath;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a class path entry as its kind followed by its path as entered, or by the name of the
 * environment variable for a variable entry.
 */
public class ClassPathEntryRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Passes the label text in place of the entry, so the base renderer shows it as plain
        // text.
        return super.getListCellRendererComponent(list, getText(value), index, isSelected, cellHasFocus);
    }

    /**
     * Tests the types in this order and takes the first match. An archive entry with the path
     * "lib/app.jar" shows as "Archive: lib/app.jar". Any other value, null included, shows as
     * String.valueOf of it.
     */
    private static String getText(Object entry) {
        if (entry instanceof ClassPath.EnvironmentVariableEntry) {
            return "Environment variable: " + ((ClassPath.EnvironmentVariableEntry) entry).getVariableName(false);
        } else if (entry instanceof ClassPath.ScanDirectoryEntry) {
            return "Scan directory: " + ((ConfigElement) entry).getPath(false);
        } else if (entry instanceof ClassPath.DirectoryEntry) {
            return "Directory: " + ((ConfigElement) entry).getPath(false);
        } else if (entry instanceof ClassPath.ArchiveEntry) {
            return "Archive: " + ((ConfigElement) entry).getPath(false);
        } else if (entry instanceof ClassPath.FileEntry) {
            return "File: " + ((ConfigElement) entry).getPath(false);
        } else if (entry instanceof ClassPath.PathListEntry) {
            return "Path list: " + ((ConfigElement) entry).getPath(false);
        }
        return String.valueOf(entry);
    }
}
