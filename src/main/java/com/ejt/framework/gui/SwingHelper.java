package com.ejt.framework.gui;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Browse buttons next to fields and file choosers.
 */
public class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Creates the small "..." button that opens a chooser.
     */
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Browse");
        ButtonStyler.applyCompactStyle(button);
        return button;
    }

    /**
     * Puts the field and the button in a row in which the field takes the remaining width. The
     * button is enabled while the field is.
     */
    public static JPanel createFieldWithButton(JComponent field, JComponent button) {
        JPanel panel = new JPanel(new MigLayout("insets 0, gap 2", "[grow, fill][]", "[]"));
        panel.setOpaque(false);
        panel.add(field, "growx");
        panel.add(SectionPanels.bindEnabled(button, field));
        return panel;
    }

    /**
     * Lets the user choose an existing file. The patterns are extensions like "xml" or "*.xml"; a
     * "*" or no patterns accept all files. Returns null if the chooser was cancelled.
     */
    public static File chooseFile(Component parent, File startFile, String title, String[] patterns, String description) {
        JFileChooser chooser = createChooser(startFile, title, patterns, description);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Lets the user choose a file to create. With confirmOverwrite, choosing an existing file must
     * be confirmed. Returns null if the chooser was cancelled.
     */
    public static File chooseFileToCreate(Component parent, File startFile, String title, String[] patterns, String description,
                                          File selectedFile, String approveText, boolean confirmOverwrite) {
        JFileChooser chooser = createChooser(startFile, title, patterns, description);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (selectedFile != null) {
            chooser.setSelectedFile(selectedFile);
        }
        while (chooser.showDialog(parent, approveText) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (!confirmOverwrite || !file.exists() || JOptionPane.showConfirmDialog(chooser, "The file " + file.getPath() + " already exists. Do you want to overwrite it?",
                    title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                return file;
            }
        }
        return null;
    }

    /**
     * Lets the user choose a directory. Returns null if the chooser was cancelled.
     */
    public static File chooseDirectory(Component parent, File startFile, String title) {
        JFileChooser chooser = createChooser(startFile, title, null, null);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * The chooser starts in the start file if it is a directory, else in its parent directory.
     */
    private static JFileChooser createChooser(File startFile, String title, String[] patterns, String description) {
        File directory = startFile;
        if (directory != null && !directory.isDirectory()) {
            directory = directory.getParentFile();
        }
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        FileFilter filter = createFilter(patterns, description);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        return chooser;
    }

    private static FileFilter createFilter(String[] patterns, String description) {
        if (patterns == null || patterns.length == 0) {
            return null;
        }
        String[] extensions = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            String pattern = patterns[i].trim();
            if (pattern.equals("*") || pattern.equals("*.*")) {
                return null;
            }
            if (pattern.startsWith("*")) {
                pattern = pattern.substring(1);
            }
            if (!pattern.startsWith(".")) {
                pattern = "." + pattern;
            }
            extensions[i] = pattern.toLowerCase(Locale.ROOT);
        }
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : extensions) {
                    if (name.endsWith(extension)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return description != null ? description : String.join(", ", patterns);
            }
        };
    }
}
