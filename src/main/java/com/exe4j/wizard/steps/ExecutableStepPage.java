package com.exe4j.wizard.steps;

import com.ejt.framework.gui.ChooserUtil;
import com.ejt.framework.wizard.WizardPage;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.wizard.ConfigWizard;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the kind, the name and the directory of the executable. Subclasses add options
 * below each kind and replace the directory rows. Subclasses call {@link #init()} from their
 * constructor.
 */
public class ExecutableStepPage extends WizardPage {
    /** The kinds of executables that the step offers. */
    private static final LauncherType[] TYPES = {LauncherType.GUI, LauncherType.CONSOLE, LauncherType.SERVICE};

    private final Map<LauncherType, JRadioButton> typeButtons = new EnumMap<>(LauncherType.class);
    private JTextField nameField;
    private JTextField directoryField;
    private JButton directoryButton;
    private JCheckBox singleInstanceCheckBox;

    public ExecutableStepPage(ConfigWizard wizard) {
        super(wizard, ExecutableStepPage.class.getName());
    }

    @Override
    protected String getTitle() {
        return "Configure the executable";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        ButtonGroup typeGroup = new ButtonGroup();
        for (LauncherType type : TYPES) {
            JRadioButton button = new JRadioButton(type.toString());
            typeGroup.add(button);
            typeButtons.put(type, button);
        }
        nameField = new JTextField();
        directoryField = new JTextField();
        directoryButton = ChooserUtil.createBrowseButton();
        singleInstanceCheckBox = new JCheckBox("Allow only a single running instance of the application");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        for (JRadioButton button : typeButtons.values()) {
            button.addActionListener(e -> updateTypeState());
        }
        directoryButton.addActionListener(e -> chooseDirectory());
    }

    @Override
    protected JPanel buildContent() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[]" + getExtraRowConstraints()));
        JPanel typePanel = new JPanel(new MigLayout("insets 0, wrap 1"));
        typePanel.add(new JLabel("Executable type:"));
        for (LauncherType type : TYPES) {
            typePanel.add(typeButtons.get(type), "gapleft " + indent);
            addTypeOptions(typePanel, type);
        }
        panel.add(typePanel, "spanx, growx");
        panel.add(new JLabel("Executable name" + getNameSuffixHint() + ":"), "newline");
        panel.add(getVariableSupport().withVariableButton(nameField), "growx");
        addDirectoryOptions(panel);
        return panel;
    }

    /**
     * Adds the options that belong to the kind of executable below its radio button; the panel
     * has one column.
     */
    protected void addTypeOptions(JPanel panel, LauncherType type) {
        if (type == LauncherType.GUI) {
            panel.add(singleInstanceCheckBox, "gapleft " + (2 * indent));
        }
    }

    /**
     * Adds the rows for the directory of the executable, each starting with "newline". There are
     * as many rows as {@link #getExtraRowConstraints()} names.
     */
    protected void addDirectoryOptions(JPanel panel) {
        panel.add(new JLabel("Directory:"), "newline");
        panel.add(ChooserUtil.createFieldWithButton(getVariableSupport().withVariableButton(directoryField), directoryButton), "growx");
    }

    /**
     * Returns the row constraints of the rows that {@link #addDirectoryOptions(JPanel)} adds.
     */
    protected String getExtraRowConstraints() {
        return "[]";
    }

    /**
     * Returns the text that follows "Executable name", such as " (without extension)".
     */
    protected String getNameSuffixHint() {
        return " (without extension)";
    }

    /**
     * Returns the selected kind of executable.
     */
    protected LauncherType getSelectedType() {
        for (Map.Entry<LauncherType, JRadioButton> entry : typeButtons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return LauncherType.GUI;
    }

    /**
     * Enables the options for the selected kind of executable.
     */
    protected void updateTypeState() {
        singleInstanceCheckBox.setEnabled(getSelectedType() == LauncherType.GUI);
    }

    private void chooseDirectory() {
        DirectoryChooser chooser = getOwnerWizard().getDirectoryChooser(false).parent(this).title("Choose directory for executable");
        if (chooser.select()) {
            directoryField.setText(chooser.getSelectedDirectory().getPath());
        }
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        if (getExeConfig() == null) {
            return;
        }
        ExecutableSettings settings = getExeConfig().getExecutable();
        JRadioButton typeButton = typeButtons.get(settings.getLauncherType());
        (typeButton != null ? typeButton : typeButtons.get(LauncherType.GUI)).setSelected(true);
        nameField.setText(settings.getExecutableName(false));
        directoryField.setText(settings.getDirectory(false));
        singleInstanceCheckBox.setSelected(settings.isSingleInstance());
        updateTypeState();
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        ExecutableSettings settings = getExeConfig().getExecutable();
        settings.setLauncherType(getSelectedType());
        settings.setExecutableName(nameField.getText().trim());
        settings.setDirectory(directoryField.getText().trim());
        settings.setSingleInstance(singleInstanceCheckBox.isSelected());
    }

    @Override
    public boolean validateInput() {
        return checkNotEmpty(ConfigWizard.EXECUTABLE_STEP, nameField, "executable name");
    }
}
