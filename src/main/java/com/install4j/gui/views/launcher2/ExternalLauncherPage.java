/*
 * Lets the user name an existing executable from the distribution tree to serve as an external
 * launcher. The path is read from the launcher with getExternalFile and written back trimmed with
 * setExternalFile. validateInput rejects an empty path. The browse button, routed through
 * actionPerformed, opens a file chooser with a single catch-all pattern and copies the chosen file
 * into the field.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.ChooserUtil;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.text.ExtendedTextField;
import com.ejt.framework.wizard.WizardPage;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExternalLauncherPage extends WizardPage {
    /**
     * A single "*" pattern, shown in the chooser under the description "All files".
     */
    private String[] fileFilters = new String[]{"*"};

    private static final String CLASS_NAME = ExternalLauncherPage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard";
    private JTextField pathField;
    private JButton browseButton;

    public ExternalLauncherPage(LauncherWizard w) {
        super(w, CLASS_NAME);
        init();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            chooseExecutable();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public String getHelpKey() {
        return HELP_KEY;
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = ((LauncherWizard) getOwnerWizard()).getLauncher();
        if (launcherConfig == null) {
            // Without a launcher the field is cleared rather than left with an earlier value.
            pathField.setText("");
        } else {
            pathField.setText(launcherConfig.getExternalFile(false));
        }
    }

    @Override
    public void saveToConfig() {
        super.saveToConfig();
        ((LauncherWizard) getOwnerWizard()).getLauncher().setExternalFile(pathField.getText().trim());
    }

    @Override
    public boolean validateInput() {
        // CLASS_NAME serves as the key for checkNotEmpty on this page.
        return checkNotEmpty(CLASS_NAME, pathField, "launcher executable");
    }

    @Override
    protected String getTitle() {
        return "Select executable for external launcher";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        pathField = new ExtendedTextField();
        browseButton = ChooserUtil.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel buildContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[][]"));
        panel.add(new DescriptionTextArea("Please select an executable from your " +
                "distribution tree that will serve as an application launcher.\n\n" +
                "If you have platform dependent executables, you can create multiple external" +
                " launchers and select them in the appropriate media files.\n\n"), "growx, spanx");
        panel.add(new JLabel("Selected executable:"));
        panel.add(ChooserUtil.createFieldWithButton(pathField, browseButton), "growx");

        return panel;
    }

    private void chooseExecutable() {
        // The chooser starts in getStartDirectory(false). A null result, as on cancel, leaves the
        // path field as it was.
        File chosenFile = ChooserUtil.chooseFile(getParentComponent(), null, "Choose executable", fileFilters,
                "All files", getStartDirectory(false), null);
        if (chosenFile != null) {
            // File.toString yields the file's path as given, which becomes the field text.
            pathField.setText(chosenFile.toString());
        }
    }
}
