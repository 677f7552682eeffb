package com.install4j.runtime.filechooser;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Lets the user choose a file in the file system. The chooser is set up with the chained
 * methods and shown by {@link #select()}.
 */
public class FileChooser {
    private Component parent;
    private File currentDirectory;
    private String title;
    private final List<FileFilter> fileFilters = new ArrayList<>();
    private final List<FileChooserQuestion> questions = new ArrayList<>();
    private FileAccessMode fileAccessMode = FileAccessMode.OPEN;
    private File defaultSelectedFile;
    private File[] selectedFiles = new File[0];

    public FileChooser() {
    }

    public static FileChooser create() {
        return new FileChooser();
    }

    public FileChooser parent(Component parent) {
        this.parent = parent;
        return this;
    }

    public FileChooser currentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
        return this;
    }

    public FileChooser title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Adds a filter; the first one added is preselected.
     */
    public FileChooser addFileFilter(FileFilter fileFilter) {
        fileFilters.add(fileFilter);
        return this;
    }

    /**
     * Adds a question that is shown as a check box beside the files.
     */
    public FileChooser addFileChooserQuestion(FileChooserQuestion question) {
        questions.add(question);
        return this;
    }

    public FileChooser fileAccessMode(FileAccessMode fileAccessMode) {
        this.fileAccessMode = fileAccessMode;
        return this;
    }

    public FileChooser defaultSelectedFile(File file) {
        this.defaultSelectedFile = file;
        return this;
    }

    /**
     * Shows the chooser. Returns true if the user approved a choice.
     */
    public boolean select() {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        for (FileFilter filter : fileFilters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (!fileFilters.isEmpty()) {
            chooser.setFileFilter(fileFilters.get(0));
        }
        if (defaultSelectedFile != null) {
            chooser.setSelectedFile(defaultSelectedFile);
        }
        List<JCheckBox> checkBoxes = new ArrayList<>();
        if (!questions.isEmpty()) {
            JPanel accessory = new JPanel();
            accessory.setLayout(new BoxLayout(accessory, BoxLayout.Y_AXIS));
            for (FileChooserQuestion question : questions) {
                JCheckBox checkBox = new JCheckBox(question.getText(), question.isSelected());
                checkBoxes.add(checkBox);
                accessory.add(checkBox);
            }
            chooser.setAccessory(accessory);
        }
        int result = fileAccessMode == FileAccessMode.SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (result != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setSelected(checkBoxes.get(i).isSelected());
        }
        if (chooser.getSelectedFile() == null) {
            return false;
        }
        selectedFiles = new File[] {chooser.getSelectedFile()};
        return true;
    }

    /**
     * Returns the chosen file, or null before a successful {@link #select()}.
     */
    public File getSelectedFile() {
        return selectedFiles.length > 0 ? selectedFiles[0] : null;
    }

    /**
     * Returns the chosen files; this chooser chooses one.
     */
    public File[] getSelectedFiles() {
        return selectedFiles.clone();
    }
}
