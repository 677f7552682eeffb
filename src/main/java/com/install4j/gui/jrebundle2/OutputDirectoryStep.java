/*
 * Lets the user keep the default bundle location or choose a custom output directory. The two
 * radio choices set the enabled state of the path field through updateFieldState, which runs once
 * after creation and again on every radio event. Validation and getOutputDirectory both depend on
 * that choice, so a custom path is ignored while Default is selected. Browse starts from the main
 * window's project file and stores the chosen directory back there, so that value is shared with
 * the main window.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.EnumRadioGroup;
import com.ejt.framework.gui.FileChooserSupport;
import com.ejt.framework.gui.HtmlDescriptionArea;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.DefaultTextField;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class OutputDirectoryStep extends JreBundlePage {
    private static final String className = OutputDirectoryStep.class.getName();

    private EnumRadioGroup<StorageChoice> storageChoice;
    private JTextField directoryField;
    private JButton browseButton;

    public OutputDirectoryStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getPageTitle() {
        return "Select the output directory";
    }

    public String getOutputDirectory() {
        // Returns null to select the default storage location; otherwise it returns the trimmed
        // path, which validateInput checked when Next was pressed.
        return storageChoice.isSelected(StorageChoice.CUSTOM) ? directoryField.getText().trim() : null;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Radio events are tested first, so a change of choice only updates the field state and
        // never reaches the base page.
        if (storageChoice.isSource(source)) {
            updateFieldState();
        } else if (source == browseButton) {
            browseForDirectory();
        } else if (source == nextButton) {
            if (!validateInput()) {
                return;
            }
            super.actionPerformed(actionEvent);
        } else {
            super.actionPerformed(actionEvent);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        storageChoice = new EnumRadioGroup<>(StorageChoice.values());
        directoryField = new DefaultTextField("");
        browseButton = FileChooserSupport.createBrowseButton();
        // This runs right after the group is built, so the field starts enabled only if CUSTOM is
        // already selected.
        updateFieldState();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        storageChoice.addActionListener((ActionListener) this);
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[]para[][][]"));
        // The fallback path shown uses %USERPROFILE% on Windows and $HOME elsewhere, joined with
        // the platform's file separator.
        jPanel.add(new HtmlDescriptionArea("By default, the JRE bundle file is saved to the <b>jres</b> directory in your install4j installation directory. If that directory is not writable, the <b>" + (Util.isWindows() ? "%USERPROFILE%" : "$HOME") + File.separator + ".install4j7" + File.separator + "jres</b> directory is used. Bundles in the default directory will be suggested by the IDE.<br><br>You can also save your bundle to any other directory and use the <b>Manual entry</b> option in the <b>Bundled JRE</b> step of the media wizard to select the bundle file."), "spanx, growx");
        jPanel.add(storageChoice.getRadioButton(StorageChoice.DEFAULT));
        jPanel.add(storageChoice.getRadioButton(StorageChoice.CUSTOM), "newline");
        // Browse follows the text field's enabled state through bindEnabled, so updateFieldState
        // controls both.
        jPanel.add(FileChooserSupport.createFieldPanel(directoryField, SectionPanels.bindEnabled(browseButton, directoryField)), "newline, growx, gapleft " + indentGap);
        return jPanel;
    }

    public boolean validateInput() {
        // With Default selected the field is disabled and both checks pass; with Custom the field
        // must be non-empty and name an existing directory.
        return (!directoryField.isEnabled() || checkNotEmpty(className, directoryField, "output directory")) && validateOutputDirectory();
    }

    private boolean validateOutputDirectory() {
        if (directoryField.isEnabled()) {
            File file = new File(directoryField.getText());
            if (file.exists() && file.isDirectory()) {
                return true;
            } else {
                Install4JGui.showMessage(getDialogParent(), "Invalid directory", "The selected output directory does not exist.", 2);
                directoryField.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void browseForDirectory() {
        ProjectFrame mainWindow = getJreBundleWizard().getMainWindow();
        File projectFile = mainWindow.getProjectFile();
        File fileOrDirectory = FileChooserSupport.chooseDirectory(getDialogParent(), projectFile, "Choose output directory");
        if (fileOrDirectory != null) {
            // Storing the choice on the main window makes the next chooser open at this directory;
            // a cancelled chooser changes nothing.
            mainWindow.setProjectFile(fileOrDirectory);
            directoryField.setText(fileOrDirectory.getPath());
        }
    }

    private void updateFieldState() {
        directoryField.setEnabled(storageChoice.isSelected(StorageChoice.CUSTOM));
    }

    private enum StorageChoice {
        DEFAULT("Use the default storage directory"),
        CUSTOM("Specify a custom output directory");
        private String description;
        StorageChoice(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
