/*
 * Edits a project's update settings in one installer wizard step: the application ID that lets
 * generated installers recognise earlier installations, and whether they are regular or add-on
 * installers. setActive copies the stored configuration into the widgets, and refresh writes the
 * widgets back, trimming both ID fields. isInputValid checks the stored add-on ID, so it sees
 * typed text only after refresh has run. One actionPerformed handler serves every button, radio
 * and check box and dispatches on the event source. createComponents must run before bindListeners
 * and applyLayout, which use the fields it fills.
 */
package com.install4j.gui.views.installer;

import com.ejt.framework.gui.ComponentFactory;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.SimpleTextField;
import com.exe4j.util.prefs.DirectorySetting;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGui;
import com.install4j.config.ApplicationIdConfig;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.gui.Install4jProjectFilter;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class UpdateOptionsStep extends ChildView implements ActionListener {
    public static final String TITLE = "Update Options";
    private static final String stepKey = "install4j.steps.installer.updateOptions";
    /**
     * Preferred width of an unused radio button, computed once when the class loads.
     * createInstallerTypePanel uses it as a left gap so each sub-option starts to the right of the
     * radio control above it.
     */
    private static final int indentWidth = new JRadioButton().getPreferredSize().width;

    private static final String idHelpText =
            "The application ID is used to recognize a previous installation of the same project. Please change the application ID only if you have to, e.g. to make it different from another project.\n";

    private DescriptionTextArea descriptionArea;
    private JTextField idField;
    /**
     * Never saved to the configuration; it only decides whether idField is editable, so it keeps
     * whatever state it had when the step is shown again.
     */
    private JCheckBox manualIdCheckBox;
    private JButton regenerateButton;
    private JRadioButton regularRadio;
    private JCheckBox detectPreviousCheckBox;
    private JRadioButton addOnRadio;
    private JTextField addOnIdField;
    private JButton browseButton;
    private ButtonGroup installerTypeGroup;

    @Override
    public void actionPerformed(final ActionEvent e) {
        Object source = e.getSource();
        if (source == manualIdCheckBox) {
            updateEnabledStates();
            if (manualIdCheckBox.isSelected()) {
                idField.requestFocus();
            }
        } else if (source == regularRadio || source == addOnRadio || source == detectPreviousCheckBox) {
            modified();
            updateEnabledStates();
        } else if (source == browseButton) {
            importIdFromProjectFile();
        } else if (source == regenerateButton) {
            regenerateApplicationId();
        }
    }

    public UpdateOptionsStep(final InstallerStepView installerStepView) {
        super(installerStepView);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can choose how the generated installers should perform during an update. Different installer types allow you to handle different update scenarios.";
    }

    @Override
    public void setActive(boolean active) {
        // Reloads every widget from the configuration each time the step is shown; the active flag
        // is not consulted.
        idField.setText(getConfigContext().getApplicationConfig().getApplicationIdConfig().getApplicationId(false));
        final InstallerGuiConfig installerGuiConfig = getConfigContext().getInstallerGuiConfig();
        // A stored type other than 1 or 2 selects neither radio here, so the previous radio
        // selection stays.
        int installerType = installerGuiConfig.getInstallerType();
        // 1 = regular installer, 2 = add-on installer
        if (installerType == 1) {
            regularRadio.setSelected(true);
        } else if (installerType == 2) {
            addOnRadio.setSelected(true);
        }
        detectPreviousCheckBox.setSelected(installerGuiConfig.isSuggestPreviousLocations());
        addOnIdField.setText(installerGuiConfig.getAddOnAppId(false));
        // Runs last because enablement depends on the radio and check box states set above.
        updateEnabledStates();
    }

    @Override
    public void refresh() {
        // IDs are stored trimmed, so a field holding only spaces stores an empty ID.
        getConfigContext().getApplicationConfig().getApplicationIdConfig().setApplicationId(idField.getText().trim());
        final InstallerGuiConfig installerGuiConfig = getConfigContext().getInstallerGuiConfig();
        // The type becomes 2 whenever the regular radio is not selected, including the case where
        // neither radio is selected.
        if (regularRadio.isSelected()) {
            installerGuiConfig.setInstallerType(1);
        } else {
            installerGuiConfig.setInstallerType(2);
        }
        installerGuiConfig.setSuggestPreviousLocations(detectPreviousCheckBox.isSelected());
        installerGuiConfig.setAddOnAppId(addOnIdField.getText().trim());
    }

    @Override
    public boolean isInputValid() {
        // Only the add-on type needs a target ID. The check reads the configuration rather than
        // addOnIdField, so it relies on refresh having stored the field first; an ID made only of
        // blanks fails, and showError points at the field.
        if (addOnRadio.isSelected()) {
            if (getConfigContext().getInstallerGuiConfig().getAddOnAppId(false).trim().length() == 0) {
                showError("Please choose a target application ID for the add-on installer.", addOnIdField);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getStepName() {
        return stepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionArea = new DescriptionTextArea();
        descriptionArea.setText(idHelpText);
        idField = new SimpleTextField(" ");
        // Gives both ID fields a preferred width of 20 columns, set here and for addOnIdField
        // below.
        idField.setColumns(20);
        manualIdCheckBox = new JCheckBox("Manually edit ID");
        regenerateButton = new JButton("Regenerate ID");

        regularRadio = new JRadioButton("Regular installer");
        detectPreviousCheckBox = new JCheckBox("Detect previous installation directory");
        addOnRadio = new JRadioButton("Add-on installer");
        addOnIdField = new SimpleTextField(" ");
        addOnIdField.setColumns(20);
        browseButton = ComponentFactory.createBrowseButton();

        // Grouping makes the two radios exclusive, so refresh can decide the type by testing
        // regularRadio alone.
        installerTypeGroup = new ButtonGroup();
        installerTypeGroup.add(regularRadio);
        installerTypeGroup.add(addOnRadio);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        manualIdCheckBox.addActionListener(this);
        regenerateButton.addActionListener(this);
        regularRadio.addActionListener(this);
        addOnRadio.addActionListener(this);
        browseButton.addActionListener(this);
        detectPreviousCheckBox.addActionListener(this);
        final FocusListener listener = createFocusListener();
        idField.addFocusListener(listener);
        addOnIdField.addFocusListener(listener);
        // Each key listener is given the stored ID as the field's original text, read from the
        // configuration at the moment it is asked, not when the step opened.
        idField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return getConfigContext().getApplicationConfig().getApplicationIdConfig().getApplicationId(false);
            }
        });
        addOnIdField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return getConfigContext().getInstallerGuiConfig().getAddOnAppId(false);
            }
        });
        // On resize the description area is invalidated and the view revalidated, so the help text
        // is laid out again at the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                descriptionArea.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // One growing, filling column stacks the two section panels, each on its own row because
        // of wrap.
        setLayout(new MigLayout("insets 3, wrap", "[grow, fill]"));
        add(createApplicationIdPanel());
        add(createInstallerTypePanel());
    }

    private JPanel createApplicationIdPanel() {
        final JPanel panel = SectionPanels.createSection("Application ID");
        // The help text spans both columns, followed by an unrelated gap before the ID row. split
        // puts the field and regenerate button in one cell, and skip places the check box under
        // the field column.
        panel.setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[]unrel[][]"));
        panel.add(descriptionArea, "growx, spanx");
        panel.add(new JLabel("Application ID: "));
        panel.add(wrapField(idField), "split");
        panel.add(regenerateButton, "wrap");
        panel.add(manualIdCheckBox, "skip");
        return panel;
    }

    private JPanel createInstallerTypePanel() {
        final JPanel panel = SectionPanels.createSection("Installer Type");
        // Zero row gaps tie each radio to its indented sub-option, with an unrelated gap between
        // the two groups. split keeps label, field and browse button on one row, and gapright 0
        // puts the button directly after the field.
        panel.setLayout(new MigLayout("insets 3, wrap", "[]", "[]0[]unrel[]0[]"));
        panel.add(regularRadio);
        panel.add(detectPreviousCheckBox, "gapleft " + indentWidth);
        panel.add(addOnRadio);
        panel.add(new JLabel("For application with ID: "), "split, gapleft " + indentWidth);
        panel.add(wrapField(addOnIdField), "gapright 0");
        panel.add(browseButton);
        return panel;
    }

    private void updateEnabledStates() {
        // The ID field is made read-only rather than disabled, so the generated ID stays readable
        // and selectable.
        idField.setEditable(manualIdCheckBox.isSelected());

        final boolean regular = regularRadio.isSelected();
        // Previous-directory detection applies only to regular installers; the target ID field and
        // browse button apply only to add-on installers.
        detectPreviousCheckBox.setEnabled(regular);

        boolean addOn = addOnRadio.isSelected();
        addOnIdField.setEnabled(addOn);
        browseButton.setEnabled(addOn);
    }

    private void regenerateApplicationId() {
        final String title = "Regenerate application ID";
        final String message =
                "If you change your project ID, generated installers won't be able\nto perform updates of earlier installations of this project.\n\nOnly regenerate the application ID if you start a different project,\nor if you want to prohibit updates to older installations.\n\nDo you really want to regenerate the application ID now?";
        // On confirmation the ID is regenerated straight in the configuration without waiting for
        // refresh. The new ID is then shown and the step marked modified. Declining changes
        // nothing.
        if (Install4JGui.showConfirmation(getGuiContext(), title, message, MessageOption.NO, MessageOption.YES, 3).isConfirmed()) {
            final ApplicationIdConfig applicationIdConfig = getConfigContext().getApplicationConfig().getApplicationIdConfig();
            applicationIdConfig.regenerate();
            idField.setText(applicationIdConfig.getApplicationId(false));
            modified();
        }
    }

    private void importIdFromProjectFile() {
        // The chooser opens in the remembered project directory. The chosen file's parent is
        // stored before loading, so it is remembered even when reading fails.
        final DirectorySetting dialogSupport = CommonSettings.getInstance().getProjectDirectorySetting();
        final File defaultDirectory = new File(dialogSupport.getDirectory());
        final FileChooser chooser = FileChooser.create()
                .parent(getGuiContext())
                .currentDirectory(defaultDirectory)
                .addFileFilter(new Install4jProjectFilter())
                .title("Search base install4j project file");
        if (chooser.select()) {
            final File selectedFile = chooser.getSelectedFile();
            dialogSupport.setDirectory(selectedFile.getParent());
            try {
                // The chosen project is loaded only to read its application ID. An empty ID leaves
                // the field unchanged and asks the user to save that project first. Any exception
                // during loading shows a read error instead.
                final String appId = Install4JApplication.getInstance().loadConfig(selectedFile.getPath()).getApplicationConfig().getApplicationIdConfig().getApplicationId(false);
                if (appId.equals("")) {
                    Install4JGui.showMessage(getGuiContext(), "No application ID found", "The project file '" + selectedFile.getPath() + "' has no application ID yet.\n" + "Please open and save it first.", 2);
                } else {
                    addOnIdField.setText(appId);
                    modified();
                }
            } catch (Exception e) {
                Install4JGui.showMessage(getGuiContext(), "Error reading project file", "Could not read project file '" + selectedFile.getPath() + "'", 0);
            }
        }
    }
}
