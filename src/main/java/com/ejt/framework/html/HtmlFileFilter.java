/*
 * Lets a file chooser show folders, for navigation, and files ending in .html or .htm in any
 * letter case.
 */
package com.ejt.framework.html;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and HTML files in a file chooser.
 */
public class HtmlFileFilter extends FileFilter {
    @Override
    public boolean accept(File file) {
        // Lower-casing with the root locale makes names such as PAGE.HTM match whatever the
        // default locale is.
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isDirectory() || name.endsWith(".html") || name.endsWith(".htm");
    }

    @Override
    public String getDescription() {
        return "HTML files (*.html, *.htm)";
    }
}
