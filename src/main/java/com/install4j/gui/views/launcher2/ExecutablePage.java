/*
 * Edits where a generated launcher's executable goes and how it is flagged, by filling in the
 * hooks that ExecutableStepPage provides. The directory comes from the executable settings inside
 * the launcher's exe config, while the file set and the SWT/Qt flag live on LauncherConfig itself.
 * Loading fills the file set combo from the project's files configuration, and saving reads the
 * choices back. The browse button is routed through actionPerformed to chooseDirectory, which
 * opens at the root of the file set currently selected.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.ChooserUtil;
import com.ejt.framework.gui.text.ExtendedTextField;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.wizard.steps.ExecutableStepPage;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.files.chooser.FileSetComboBox;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutablePage extends ExecutableStepPage {
    private static final String HELP_KEY = "install4j.steps.launcher.wizard.executable";
    private JTextField pathField;
    private FileSetComboBox fileSetChooser;
    private JButton browseButton;
    private JCheckBox swtQtCheckBox;
    /**
     * The project frame supplies the list of file sets shown in the file set combo.
     */
    private ProjectFrame launcherSettings;

    public ExecutablePage(LauncherWizard w, ProjectFrame launcherSettings) {
        super(w);
        // Assigned before init() so that any override reached from init() already sees it.
        this.launcherSettings = launcherSettings;
        init();
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the browse button is handled here; every other event source falls through to the
        // superclass.
        if (e.getSource() == browseButton) {
            chooseDirectory();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();

        LauncherConfig config = getConfig();
        if (config == null) return;
        ExecutableSettings p = config.getExeConfig().getExecutable();
        pathField.setText(p.getDirectory(false));
        swtQtCheckBox.setSelected(config.isSwtApp());

        // Offers all file sets from the project's files configuration and preselects the one
        // stored on the launcher.
        fileSetChooser.setFileSets(launcherSettings.currentConfig().getFilesConfig().getFileSets(), config.getFileset());
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();

        LauncherConfig config = getConfig();
        ExecutableSettings p = config.getExeConfig().getExecutable();
        config.setSwtApp(swtQtCheckBox.isSelected());
        // The directory is saved trimmed, so surrounding blanks typed in the field are dropped.
        p.setDirectory(pathField.getText().trim());

        config.setFileset(fileSetChooser.getSelectedFileSet());
    }

    private LauncherConfig getConfig() {
        return ((LauncherWizard) getOwnerWizard()).getLauncher();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The field starts with a single space; loadFromConfig replaces it whenever a launcher
        // exists.
        pathField = new ExtendedTextField(" ");
        browseButton = ChooserUtil.createBrowseButton();
        fileSetChooser = new FileSetComboBox();
        swtQtCheckBox = new JCheckBox("Uses SWT or QT");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected void addTypeOptions(JPanel panel, LauncherType type) {
        super.addTypeOptions(panel, type);
        // The SWT/Qt checkbox is placed only among the GUI type's options.
        if (type == LauncherType.GUI) {
            panel.add(swtQtCheckBox, "gapleft " + indent);
        }
    }

    @Override
    protected void updateTypeState() {
        super.updateTypeState();
        // Kept in step with the type selection: the checkbox is usable only while GUI is selected,
        // though its value is saved for any type.
        swtQtCheckBox.setEnabled(getSelectedType() == LauncherType.GUI);
    }

    private void chooseDirectory() {
        // The dialog starts at the directory returned for the selected file set. A null result, as
        // on cancel, leaves the field unchanged.
        File file = ChooserUtil.chooseDirectory(this, null, "Choose directory for executable",
                ((LauncherWizard) getOwnerWizard()).getGui().getFileSetRoot(true, fileSetChooser.getSelectedFileSet()));
        if (file != null) {
            pathField.setText(file.getPath());
        }
    }

    @Override
    protected void addDirectoryOptions(JPanel panel) {
        panel.add(new JLabel("File set:"), "newline");
        panel.add(fileSetChooser, "growx");

        panel.add(new JLabel("Directory:"), "newline");
        // The directory field gets a variable button and is then combined with the browse button
        // into one growing cell.
        panel.add(ChooserUtil.createFieldWithButton(getVariableSupport().withVariableButton(pathField), browseButton), "growx");
    }

    @Override
    protected String getNameSuffixHint() {
        return " (without .exe or .sh)";
    }

    @Override
    protected String getExtraRowConstraints() {
        // Two row constraints, one for each of the two rows that addDirectoryOptions starts with
        // "newline".
        return "[][]";
    }
}
