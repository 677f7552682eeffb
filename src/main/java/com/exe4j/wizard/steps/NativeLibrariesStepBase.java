/*
 * Edits the ordered list of directories stored as the native library directories of the Java
 * settings, keeping them as path strings in a list model that the JList displays. loadFromConfig
 * replaces the model with the configured paths, and saveToConfig copies the model back in the same
 * order, so list order is kept. The buttons add a chosen directory, remove the selected one or
 * move it by one place, and a selection listener enables the buttons for the selected index.
 * createComponents sets the fields that addListeners and buildContent use, so it has to run before
 * them.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.gui.BaseDialog;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.wizard.ConfigWizard;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the directories that the executable adds to the native library path.
 */
public class NativeLibrariesStepBase extends WizardStep {
    /**
     * Holds the paths in display order; it exists from construction so loadFromConfig can fill it,
     * and the JList created later shares it.
     */
    private final DefaultListModel<String> directoryModel = new DefaultListModel<>();
    private JList<String> directoryList;
    private JButton addButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;

    public NativeLibrariesStepBase(ConfigWizard wizard) {
        super(wizard, NativeLibrariesStepBase.class.getName());
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Configure native library directories";
    }

    /**
     * Returns the wizard, as the owner of the dialogs of the step.
     */
    protected BaseDialog getOwnerDialog() {
        return getOwnerWizard();
    }

    /**
     * Lets the user select a directory and adds it with {@link #addEntry(File)}. Returns true if
     * a directory was added.
     */
    protected boolean applySelection() {
        // The chooser is parented to this step; when select() returns false nothing is added and
        // the caller gets false.
        DirectoryChooser chooser = getContext().getDirectoryChooser(false).parent(this).title("Choose native library directory");
        if (chooser.select()) {
            addEntry(chooser.getSelectedDirectory());
            return true;
        }
        return false;
    }

    /**
     * Adds the directory at the end of the list and selects it.
     */
    protected void addEntry(File directory) {
        // The path string is stored rather than the File, the same form that loadFromConfig reads
        // and saveToConfig writes; duplicates are not checked, so a directory can be added twice.
        directoryModel.addElement(directory.getPath());
        // Selecting the new last row lets the selection listener update the buttons: after a third
        // entry is added, index 2 is selected, Move Up is enabled and Move Down is not.
        directoryList.setSelectedIndex(directoryModel.size() - 1);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryList = new JList<>(directoryModel);
        // Single selection keeps every action on the one index that removeSelected and
        // moveSelected read with getSelectedIndex.
        directoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addButton = new JButton("Add...");
        removeButton = new JButton("Remove");
        upButton = new JButton("Move Up");
        downButton = new JButton("Move Down");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addButton.addActionListener(e -> {
            if (applySelection()) {
                // Scrolls so the added entry, selected at the end of the list, is visible.
                directoryList.ensureIndexIsVisible(directoryList.getSelectedIndex());
            }
        });
        removeButton.addActionListener(e -> removeSelected());
        upButton.addActionListener(e -> moveSelected(-1));
        downButton.addActionListener(e -> moveSelected(1));
        directoryList.addListSelectionListener(e -> updateListButtons());
    }

    @Override
    protected JPanel buildContent() {
        // The first column grows with the list and the second holds the buttons; the last row
        // grows, so the buttons stay at the top while the list, spanning the rows, fills the
        // height.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow][]", "[]para[][][][][grow]"));
        panel.add(new DescriptionTextArea("The directories below are added to the native library path of the JVM, so that native libraries in them can be loaded."), "spanx, growx, wrap");
        panel.add(new JScrollPane(directoryList), "spany, grow");
        panel.add(addButton, "growx, wrap");
        panel.add(removeButton, "growx, wrap");
        panel.add(upButton, "growx, wrap");
        panel.add(downButton, "growx, wrap");
        return panel;
    }

    private void removeSelected() {
        int index = directoryList.getSelectedIndex();
        // With no selection the index is -1 and nothing is removed.
        if (index >= 0) {
            directoryModel.remove(index);
            if (!directoryModel.isEmpty()) {
                // Selects the same index again, or the new last one when the last row was removed:
                // with four entries and index 3 removed, min(3, 2) = 2 is selected; an emptied
                // list gets no selection.
                directoryList.setSelectedIndex(Math.min(index, directoryModel.size() - 1));
            }
        }
    }

    private void moveSelected(int offset) {
        int index = directoryList.getSelectedIndex();
        int target = index + offset;
        // The check ignores a move with no selection or past either end: index 0 with offset -1
        // gives target -1, and nothing changes.
        if (index >= 0 && target >= 0 && target < directoryModel.size()) {
            // remove returns the element, which is inserted at the target: with three entries,
            // index 1 and offset 1, the element goes from 1 to 2.
            directoryModel.add(target, directoryModel.remove(index));
            // Reselects the moved entry so repeated clicks keep moving it.
            directoryList.setSelectedIndex(target);
        }
    }

    private void updateListButtons() {
        int index = directoryList.getSelectedIndex();
        removeButton.setEnabled(index >= 0);
        // Move Up needs an entry above and Move Down one below: with three entries, index 0
        // enables Remove and Move Down, and index 2 enables Remove and Move Up.
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < directoryModel.size() - 1);
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        // Without a configuration the list keeps its current content.
        if (getExeConfig() == null) {
            return;
        }
        // Clearing first keeps a reload from appending the paths to those already shown.
        directoryModel.clear();
        for (String path : getExeConfig().getJavaSettings().getNativeLibraryDirectories().getPaths(false)) {
            directoryModel.addElement(path);
        }
        // Loading adds entries without selecting any, so the buttons are set here for the current
        // selection.
        updateListButtons();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        // Copies the model in display order into a new list that replaces the configured
        // directories.
        List<String> directories = new ArrayList<>();
        for (int i = 0; i < directoryModel.size(); i++) {
            directories.add(directoryModel.get(i));
        }
        getExeConfig().getJavaSettings().getNativeLibraryDirectories().setDirectories(directories);
    }
}
