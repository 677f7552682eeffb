/*
 * Edits whether the executable shows a splash screen and the path of its image file, with a browse
 * button that fills the path from a file chooser filtered to image extensions. loadFromConfig and
 * saveToConfig move the check box state and the path between the controls and the splash screen
 * configuration, trimming the path on save. validateStep asks for a path only when the splash
 * screen is on. Subclasses can extend the layout through addContent and reach the check box
 * through getSplashCheckBox.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.gui.ChooserUtil;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.config.SplashScreenConfig;
import com.exe4j.wizard.ConfigWizard;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.MultiFileFilter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the splash screen of the executable: whether it is shown and its image.
 */
public class SplashStepBase extends WizardStep {
    /**
     * The extensions, without dots, that the chooser's single filter accepts.
     */
    private static final String[] IMAGE_EXTENSIONS = {"png", "gif", "jpg", "jpeg", "bmp"};

    private JCheckBox splashCheckBox;
    private JTextField imageField;
    private JButton imageButton;

    public SplashStepBase(ConfigWizard wizard) {
        super(wizard, SplashStepBase.class.getName());
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Configure the splash screen";
    }

    /**
     * Returns the check box that turns the splash screen on.
     */
    protected JCheckBox getSplashCheckBox() {
        return splashCheckBox;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        splashCheckBox = new JCheckBox("Show a splash screen");
        // The field and the browse button are passed to bindEnabled together with the check box,
        // and the returned components are stored.
        imageField = SectionPanels.bindEnabled(new JTextField(), splashCheckBox);
        imageButton = SectionPanels.bindEnabled(ChooserUtil.createBrowseButton(), splashCheckBox);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        imageButton.addActionListener(e -> chooseImage());
    }

    @Override
    protected JPanel buildContent() {
        // Two columns, a label and a growing field, which addContent fills.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
        addContent(panel);
        return panel;
    }

    /**
     * Adds the rows of the step to the panel, which has two columns.
     */
    protected void addContent(JPanel panel) {
        // The check box spans both columns, and wrap para starts the next row after a paragraph
        // gap.
        panel.add(splashCheckBox, "spanx, wrap para");
        panel.add(SectionPanels.bindEnabled(new JLabel("Image file:"), splashCheckBox), "gapleft " + gapLeft);
        // The field, wrapped with its variable button, and the browse button are combined into one
        // component in the second column.
        panel.add(ChooserUtil.createFieldWithButton(getVariableSupport().withVariableButton(imageField), imageButton), "growx");
    }

    private void chooseImage() {
        FileChooser chooser = getContext().getFileChooser(false).parent(this).title("Choose splash screen image")
                .addFileFilter(new MultiFileFilter(IMAGE_EXTENSIONS, "Image files"));
        // When select() returns false the field keeps its text.
        if (chooser.select()) {
            // Replaces whatever the field held, including any typed variables, with the chosen
            // path.
            imageField.setText(chooser.getSelectedFile().getPath());
        }
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        // Without a configuration the controls keep what they show.
        if (getExeConfig() == null) {
            return;
        }
        SplashScreenConfig splashScreen = getExeConfig().getSplashScreen();
        splashCheckBox.setSelected(splashScreen.isShowSplashScreen());
        imageField.setText(splashScreen.getImageFile(false));
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        SplashScreenConfig splashScreen = getExeConfig().getSplashScreen();
        splashScreen.setShowSplashScreen(splashCheckBox.isSelected());
        splashScreen.setImageFile(imageField.getText().trim());
    }

    /**
     * A splash screen needs an image.
     */
    @Override
    public boolean validateStep() {
        // With the check box cleared the step passes even with an empty path.
        return !splashCheckBox.isSelected() || checkNotEmpty(ConfigWizard.SPLASH_SCREEN_STEP, imageField, "splash screen image file");
    }
}
