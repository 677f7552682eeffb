/*
 * Edits the options shared by all generated media files: output directory, file name pattern, dot
 * conversion, compression level and flags, and the options for external data files. The browse
 * button, the checkboxes and the combo all report to this step's actionPerformed, which either
 * opens the directory chooser or marks the project modified. The two text fields are tracked by
 * the shared focus listener plus one key listener each. loadSettings and saveSettings copy values
 * between the controls and ProjectSettings, and the compression level is stored as the combo's
 * selected index.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.gui.ChooserSupport;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.GuiConstants;
import com.ejt.framework.gui.text.VariableTextField;
import com.install4j.config.ProjectSettings;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MediaOptionsStep extends ChildView implements ActionListener {
    private static final String MEDIA_OPTIONS_KEY = "install4j.steps.general.mediaOptions";
    private JTextField outputDirField;
    private JButton browseButton;
    private JTextField fileNamePatternField;
    private JCheckBox convertDotsCheck;
    /**
     * Holds the labels " 0" to " 9", so the selected index is the compression level itself.
     */
    private JComboBox<String> compressionLevelCombo;
    private JCheckBox lzmaCheck;
    private JCheckBox pack200Check;
    private JCheckBox excludeSignedCheck;
    private JCheckBox commonDataCheck;
    private JCheckBox md5Check;
    private JCheckBox shrinkCheck;

    public MediaOptionsStep(GeneralStepView parentView) {
        super(parentView);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The settings are read on every event because the combo branch compares against the
        // stored level.
        ProjectSettings config = getProjectFrame().currentConfig().getProjectSettings();
        Object source = actionEvent.getSource();
        if (source == this.browseButton) {
            chooseOutputDirectory();
        } else if ((source == this.compressionLevelCombo && this.compressionLevelCombo.getSelectedIndex() != config.getCompressionLevel()) || source == this.convertDotsCheck || source == this.lzmaCheck || source == this.pack200Check || source == this.excludeSignedCheck || source == this.commonDataCheck || source == this.md5Check || source == this.shrinkCheck) {
            if (source == this.pack200Check) {
                // Excluding signed JARs is offered only while Pack200 is selected; the checkbox
                // keeps its selection while it is disabled.
                this.excludeSignedCheck.setEnabled(this.pack200Check.isSelected());
            }
            modified();
        }
    }

    @Override
    public String getTitle() {
        return "Media File Options";
    }

    @Override
    public String getDescription() {
        return "In this step, you can define general options that apply to all generated media files. Text field with bold labels must be filled in";
    }

    @Override
    public void loadSettings(boolean isActiveAndVisible) {
        super.loadSettings(isActiveAndVisible);
        ProjectSettings config = getProjectFrame().currentConfig().getProjectSettings();
        this.outputDirField.setText(config.getMediaDirectory(false));
        this.fileNamePatternField.setText(config.getMediaFileNamePattern(false));
        this.convertDotsCheck.setSelected(config.isConvertDots());
        // A stored level below -1 or above 9 makes setSelectedIndex throw
        // IllegalArgumentException, and -1 leaves the combo without a selection.
        this.compressionLevelCombo.setSelectedIndex(config.getCompressionLevel());
        this.lzmaCheck.setSelected(config.isLzmaCompression());
        this.pack200Check.setSelected(config.isPack200Compression());
        this.excludeSignedCheck.setSelected(config.isExcludeSignedJars());
        // This is set after pack200Check so that enabling matches the loaded Pack200 flag;
        // setSelected fires no action event that would do it.
        this.excludeSignedCheck.setEnabled(this.pack200Check.isSelected());
        this.commonDataCheck.setSelected(config.isCreateCommonDataFiles());
        this.md5Check.setSelected(config.isCreateMd5Sums());
        this.shrinkCheck.setSelected(config.isShrinkRuntime());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        ProjectSettings config = getProjectFrame().currentConfig().getProjectSettings();
        // Both text settings are stored trimmed, which is also how isInputValid tests them for
        // emptiness.
        config.setMediaDirectory(this.outputDirField.getText().trim());
        config.setMediaFileNamePattern(this.fileNamePatternField.getText().trim());
        config.setConvertDots(this.convertDotsCheck.isSelected());
        config.setCompressionLevel(this.compressionLevelCombo.getSelectedIndex());
        config.setLzmaCompression(this.lzmaCheck.isSelected());
        config.setPack200Compression(this.pack200Check.isSelected());
        config.setExcludeSignedJars(this.excludeSignedCheck.isSelected());
        config.setCreateCommonDataFiles(this.commonDataCheck.isSelected());
        config.setCreateMd5Sums(this.md5Check.isSelected());
        config.setShrinkRuntime(this.shrinkCheck.isSelected());
    }

    @Override
    public boolean isInputValid() {
        ProjectSettings config = getProjectFrame().currentConfig().getProjectSettings();
        // Only the stored values are tested, so text typed into a field counts once it has been
        // written to the settings. The directory is checked first, so when both are empty only the
        // directory error appears.
        if (config.getMediaDirectory(false).trim().length() == 0) {
            showError("Please choose the media directory first.", this.outputDirField);
            return false;
        } else if (config.getMediaFileNamePattern(false).trim().length() != 0) {
            return true;
        } else {
            showError("Please enter the media file name pattern first.", this.fileNamePatternField);
            return false;
        }
    }

    @Override
    public String getStepName() {
        return MEDIA_OPTIONS_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // Both path-like fields are VariableTextFields, which matches the pattern description's
        // reference to the variable chooser button.
        this.outputDirField = new VariableTextField();
        this.browseButton = ChooserSupport.createBrowseButton();
        this.fileNamePatternField = new VariableTextField();
        this.convertDotsCheck = new JCheckBox("Convert dots to underscores");
        this.compressionLevelCombo = new JComboBox<>(new String[]{" 0", " 1", " 2", " 3", " 4", " 5", " 6", " 7", " 8", " 9"});
        // Setting the minimum to the preferred size keeps MigLayout from shrinking the combo below
        // its widest label.
        this.compressionLevelCombo.setMinimumSize(this.compressionLevelCombo.getPreferredSize());
        this.lzmaCheck = new JCheckBox("Use LZMA compression (high compression, slow builds)");
        this.pack200Check = new JCheckBox("Use Pack200 JAR compression");
        this.excludeSignedCheck = new JCheckBox("Exclude signed JARs or JARs creating digests");
        this.commonDataCheck = new JCheckBox("Create common data files where possible");
        this.md5Check = new JCheckBox("Create files with MD5 sums for checking the integrity of data files");
        this.shrinkCheck = new JCheckBox("Shrink runtime library and remove all unused classes");
    }

    @Override
    protected void layoutControls() {
        super.layoutControls();
        // A single growing column stacks the three panels, and each one fills the width.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(createMediaFilesPanel());
        add(createCompressionPanel());
        add(createExternalDataPanel());
    }

    private JPanel createMediaFilesPanel() {
        JPanel panel = createPanel("Media Files");
        // Two columns, and the second one grows. The rows hold the directory, its description, an
        // unrelated gap, then the pattern, its description and the dot checkbox; the descriptions
        // and the checkbox skip the label column.
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[][]unrel[][][]"));
        panel.add(createLabel("Media file output directory:"));
        panel.add(ChooserSupport.createBrowsePanel(wrapField(this.outputDirField), this.browseButton), "growx");
        panel.add(new DescriptionTextArea("install4j will copy all generated media files to the media file output directory. Go to the media step of install4j to determine what media files should be generated."), "skip, growx");
        panel.add(createLabel("Media file name pattern:"));
        panel.add(wrapField(this.fileNamePatternField), "growx");
        panel.add(new DescriptionTextArea("Please enter a pattern to determine how media files should be named. This expression will be evaluated for each media file. To see the available system variables, please click on the variable chooser button next to the text field. "), "skip, growx");
        panel.add(this.convertDotsCheck, "skip");
        return panel;
    }

    private JPanel createCompressionPanel() {
        JPanel panel = createPanel("Compression");
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        // split keeps the label and the combo in one cell, and wrap then puts each checkbox on its
        // own row.
        panel.add(new JLabel("Compression level: "), "split");
        panel.add(this.compressionLevelCombo, "wrap");
        panel.add(this.lzmaCheck);
        panel.add(this.pack200Check);
        // Indented under the Pack200 checkbox it depends on.
        panel.add(this.excludeSignedCheck, "gapleft " + GuiConstants.INDENT);
        panel.add(this.shrinkCheck);
        return panel;
    }

    private JPanel createExternalDataPanel() {
        JPanel panel = createPanel("External Data Files");
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]"));
        panel.add(new DescriptionTextArea("These options are only relevant if you use the \"external\" or \"downloadable\" data file settings in the \"Data Files\" step of the media wizard."), "growx");
        panel.add(this.commonDataCheck);
        panel.add(this.md5Check);
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.browseButton.addActionListener(this);
        // Every control here routes to actionPerformed; convertDotsCheck is registered at the end
        // but takes the same path.
        this.compressionLevelCombo.addActionListener(this);
        this.lzmaCheck.addActionListener(this);
        this.pack200Check.addActionListener(this);
        this.excludeSignedCheck.addActionListener(this);
        this.commonDataCheck.addActionListener(this);
        this.md5Check.addActionListener(this);
        this.shrinkCheck.addActionListener(this);
        FocusListener focusListener = getFocusListener();
        this.outputDirField.addFocusListener(focusListener);
        this.outputDirField.addKeyListener(new TextFieldChangeListener(getProjectFrame()) {
            @Override
            public String getOriginalText() {
                // The original text for the key listener is the stored directory, read through
                // getConfigContext.
                return MediaOptionsStep.this.getConfigContext().getProjectSettings().getMediaDirectory(false);
            }
        });
        this.fileNamePatternField.addFocusListener(focusListener);
        this.fileNamePatternField.addKeyListener(new TextFieldChangeListener(getProjectFrame()) {
            @Override
            public String getOriginalText() {
                return MediaOptionsStep.this.getConfigContext().getProjectSettings().getMediaFileNamePattern(false);
            }
        });
        this.convertDotsCheck.addActionListener(this);
    }

    /**
     * A cancelled chooser returns null and changes nothing. Otherwise the frame's project file,
     * which also serves as the chooser's start location here, is set to the chosen directory. The
     * project is then marked modified and all options are saved at once, because setText does not
     * go through the key listener.
     */
    private void chooseOutputDirectory() {
        File dir = ChooserSupport.chooseDirectory(getParentView().getProjectFrame(), getParentView().getProjectFrame().getProjectFile(), "Choose media file output directory");
        if (dir != null) {
            this.outputDirField.setText(dir.toString());
            getParentView().getProjectFrame().setProjectFile(dir);
            modified();
        }
    }
}
