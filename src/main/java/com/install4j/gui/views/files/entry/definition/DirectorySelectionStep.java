/*
 * Edits the source directory of a directory entry, either typed into a text field or picked with a
 * browse button. Every edit of the field is written to the entry at once through the document
 * listener. Later pages that read the entry's source directory, such as the exclusion tree,
 * therefore see the new value before saveToConfig writes it once more. The loading flag stops
 * loadFromConfig from writing the entry's own value back while it fills the field.
 */
package com.install4j.gui.views.files.entry.definition;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.SwingHelper;
import com.ejt.framework.gui.text.FileTextField;
import com.install4j.config.entries.DirectoryEntry;
import com.install4j.gui.views.fileentry.AbstractEntryPage;
import com.install4j.gui.views.fileentry.EntryWizard;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the entry wizard on which the directory whose contents are added is chosen.
 */
public class DirectorySelectionStep extends AbstractEntryPage {
    private static final String STEP_ID = DirectorySelectionStep.class.getName();
    private static final String HELP_KEY = "install4j.steps.files.definition.steps.directory";

    private JTextField sourceDirField;
    private JButton browseButton;
    /**
     * True only while loadFromConfig sets the field text, which fires document events.
     */
    private boolean loading;

    public DirectorySelectionStep(EntryWizard wizard) {
        super(wizard, STEP_ID);
        init();
    }

    @Override
    public String getPageName() {
        return "Select directory";
    }

    @Override
    protected String getHeaderText() {
        return "Select the directory whose contents are added";
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        sourceDirField = new FileTextField();
        browseButton = SwingHelper.createBrowseButton();
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionTextArea("All files and subdirectories of this directory are added recursively. A relative directory is resolved against the directory of the project file."), "growx");
        panel.add(new JLabel("Directory on disk:"), "gaptop para");
        panel.add(SwingHelper.createFieldWithButton(createFieldChooser(sourceDirField, true), browseButton), "growx");
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(e -> {
            // A null result leaves the field unchanged. Setting the text fires the document
            // listener, which takes the path over into the entry.
            File directory = SwingHelper.chooseDirectory(getWizard(), getGuiContext().getProjectFile(), "Choose Directory");
            if (directory != null) {
                sourceDirField.setText(directory.getPath());
            }
        });
        sourceDirField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                sourceDirChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                sourceDirChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                sourceDirChanged();
            }
        });
    }

    /**
     * The directory is taken over at once, so the following pages offer its contents.
     */
    private void sourceDirChanged() {
        // While loading, the text already came from the entry, so writing it back is skipped; a
        // null entry gets nothing. The text is trimmed, so "  dist " is stored as "dist".
        if (getEntry() != null && !loading) {
            getEntry().setSourceDir(sourceDirField.getText().trim());
        }
        // Typing keeps this page; the user goes on with Next.
        updateButtons();
    }

    @Override
    public boolean canProceed() {
        // Blank or whitespace-only text blocks proceeding.
        return !sourceDirField.getText().trim().isEmpty();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        DirectoryEntry entry = getEntry();
        loading = true;
        try {
            // setText replaces the document content and fires remove and insert events. The flag
            // makes sourceDirChanged skip the write-back, and finally clears it even if setText
            // throws.
            sourceDirField.setText(entry == null ? "" : entry.getSourceDir(false));
        } finally {
            loading = false;
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        getEntry().setSourceDir(sourceDirField.getText().trim());
    }

    private DirectoryEntry getEntry() {
        return (DirectoryEntry)getWizard().getEntry();
    }
}
