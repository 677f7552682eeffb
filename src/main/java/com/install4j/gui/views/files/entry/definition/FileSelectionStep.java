/*
 * Collects one or more files from disk in a list and hands them to the wizard. Adding or removing
 * files calls onStateChanged, which saves at once. The whole list goes to the wizard through
 * setFiles, and the first file becomes the source path of the current entry. loadFromConfig starts
 * a new entry with an empty list and an existing file entry with its own source path. canProceed
 * requires at least one file.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.files.FileSpec;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard on which the single files are chosen. Each file becomes an entry of its
 * own.
 */
public class FileSelectionStep extends AbstractEntryPage {
    private static final String STEP_ID = FileSelectionStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.files";

    private DefaultListModel<File> fileListModel;
    private JList<File> fileList;
    private JButton addButton;
    private JButton removeButton;

    public FileSelectionStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Select files";
    }

    @Override
    protected String getHeaderText() {
        return "Select the files that are added to the distribution tree";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        fileListModel = new DefaultListModel<>();
        fileList = new JList<>(fileListModel);
        addButton = new JButton("Add Files");
        removeButton = new JButton("Remove");
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[grow][]", "[][][grow]"));
        panel.add(new DescriptionTextArea("The selected files are added to the currently selected directory of the distribution tree."), "spanx, growx");
        panel.add(new JScrollPane(fileList), "grow, spany 2, hmin 150");
        panel.add(addButton, "growx");
        panel.add(removeButton, "growx, aligny top");
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addButton.addActionListener(e -> addFiles());
        removeButton.addActionListener(e -> {
            // Removes each selected file; onStateChanged then saves the shorter list and updates
            // the buttons.
            for (File file : fileList.getSelectedValuesList()) {
                fileListModel.removeElement(file);
            }
            onStateChanged();
        });
    }

    private void addFiles() {
        JFileChooser chooser = new JFileChooser(getGuiContext().getProjectFile());
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle("Add Files");
        // Only an approved dialog changes the list. Cancelling leaves both the list and the entry
        // as they are.
        if (chooser.showOpenDialog(getWizard()) == JFileChooser.APPROVE_OPTION) {
            for (File file : chooser.getSelectedFiles()) {
                // File equality compares pathnames, so a file picked twice is listed only once.
                if (!fileListModel.contains(file)) {
                    fileListModel.addElement(file);
                }
            }
            onStateChanged();
        }
    }

    @Override
    public boolean canProceed() {
        return !fileListModel.isEmpty();
    }

    /**
     * The files are taken over at once. The page stays; the user goes on with Next.
     */
    @Override
    public void onStateChanged() {
        saveToConfig();
        updateButtons();
    }

    /**
     * An existing entry shows its file; a new one starts without files.
     */
    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        fileListModel.clear();
        // A new entry starts empty. So does an existing entry that is not a FileSpec or whose
        // source path is empty.
        if (!getWizard().isNew() && getWizard().getEntry() instanceof FileSpec) {
            String sourcePath = ((FileSpec)getWizard().getEntry()).getSourcePath(false);
            if (!sourcePath.isEmpty()) {
                fileListModel.addElement(new File(sourcePath));
            }
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        // Copies the model into a list in display order, so the first file shown is the one whose
        // path becomes the source path.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < fileListModel.size(); i++) {
            files.add(fileListModel.get(i));
        }
        getWizard().setFiles(files);
        // With an empty list only setFiles runs and the entry's source path stays unchanged. With
        // a.txt and b.txt listed, the source path becomes the path of a.txt.
        if (!files.isEmpty()) {
            ((FileSpec)getWizard().getEntry()).setSourcePath(files.get(0).getPath());
        }
    }
}
