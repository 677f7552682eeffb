/*
 * Wizard step that chooses how the launcher appears in platform menus: with the standard name,
 * with a custom name, or not at all. The three radio buttons share one ButtonGroup, and this step
 * is their action listener, so each selection change updates whether the custom-name field is
 * enabled. The configuration holds the choice as a menu name plus an exclude flag: an empty name
 * means the standard name, and the exclude flag takes precedence over any name.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MenuIntegrationPanel extends WizardStep {
    private static final String menuClassName = MenuIntegrationPanel.class.getName();
    private static final String menuKey = "install4j.steps.launcher.wizard.menu";

    private JRadioButton standardNameRadio;
    private JRadioButton customNameRadio;
    private JRadioButton excludeRadio;
    private ButtonGroup nameButtonGroup;
    private JTextField customNameField;

    public MenuIntegrationPanel(LauncherWizard parent) {
        super(parent, menuClassName);
        initialize();
    }

    public String getHelpKey() {
        return menuKey;
    }

    /**
     * Reacts only to the three radio buttons; any other action event goes to the base step's
     * handler.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == standardNameRadio || source == customNameRadio || source == excludeRadio) {
            updateFieldEnabled();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getTitle() {
        return "Customize menu integration";
    }

    protected void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = ((LauncherWizard) getWizard()).getLauncher();
        if (launcherConfig == null) {
            return;
        }
        String menuName;
        boolean excludeFromMenu;
        // Both branches read the same two values, but only the non-external branch trims the name,
        // so an external launcher's name keeps surrounding spaces in the field.
        if (launcherConfig.isExternal()) {
            menuName = launcherConfig.getMenuName(false);
            excludeFromMenu = launcherConfig.isExcludeFromMenu();
        } else {
            menuName = launcherConfig.getMenuName(false).trim();
            excludeFromMenu = launcherConfig.isExcludeFromMenu();
        }
        customNameField.setText(menuName);
        // Precedence: exclude first, then custom when the field is non-empty, else standard.
        // Example: exclude false with stored name "Tools" selects the custom radio; exclude false
        // with an empty name selects the standard radio.
        if (excludeFromMenu) {
            excludeRadio.setSelected(true);
        } else if (customNameField.getText().length() > 0) {
            customNameRadio.setSelected(true);
        } else {
            standardNameRadio.setSelected(true);
        }

        // Needed because setSelected does not fire action events, so actionPerformed would not
        // update the field after loading.
        updateFieldEnabled();
    }

    protected void saveToConfig() {
        super.saveToConfig();
        // The name is kept only for the custom choice; standard and exclude store an empty name,
        // which loadFromConfig reads back as standard unless the exclude flag is set. Example:
        // custom radio with " Docs " saves "Docs".
        final String newName = customNameRadio.isSelected() ? customNameField.getText().trim() : "";
        final boolean exclude = excludeRadio.isSelected();
        final LauncherConfig launcherConfig = ((LauncherWizard) getWizard()).getLauncher();
        if (launcherConfig.isExternal()) {
            launcherConfig.setMenuName(newName);
            launcherConfig.setExcludeFromMenu(exclude);
        } else {
            launcherConfig.setMenuName(newName);
            launcherConfig.setExcludeFromMenu(exclude);
        }
    }

    public boolean validateStep() {
        // Only the custom choice needs a name; an empty field then fails checkNotEmpty under the
        // id menuName.
        return !customNameRadio.isSelected() || checkNotEmpty("menuName", customNameField, "custom menu name");
    }

    protected void createComponents() {
        super.createComponents();

        customNameField = new VariableTextField(" ");
        // Sets the showInstallerRuntimeVariables client property on the name field.
        customNameField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);

        standardNameRadio = new JRadioButton("Integrate into menus with standard name");
        customNameRadio = new JRadioButton("Integrate into menus with custom name:");
        excludeRadio = new JRadioButton("Exclude from menu integration");

        // The group keeps the three choices mutually exclusive, so at most one radio is selected
        // at a time.
        nameButtonGroup = new ButtonGroup();
        nameButtonGroup.add(standardNameRadio);
        nameButtonGroup.add(customNameRadio);
        nameButtonGroup.add(excludeRadio);
    }

    protected void addListeners() {
        super.addListeners();
        // The step registers itself; actionPerformed sorts the events by source.
        standardNameRadio.addActionListener(this);
        customNameRadio.addActionListener(this);
        excludeRadio.addActionListener(this);
    }

    protected JPanel buildContent() {
        // One stretching column; each newline constraint starts a row, and the name field is
        // indented by gapLeft under its radio button.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", ""));
        panel.add(new DescriptionTextArea("Entries in platform specific menus - such as the start menu on Windows - will be assigned the same display name as the name of this launcher configuration.\n\nWith the options below, you can choose a different name for that purpose or entirely exclude this launcher from any menu integration.\n"), "growx");
        panel.add(standardNameRadio, "newline");
        panel.add(customNameRadio, "newline");
        panel.add(getContext().decorate(customNameField), "newline, growx, gapleft " + gapLeft);
        panel.add(excludeRadio, "newline");
        return panel;
    }

    private void updateFieldEnabled() {
        // The field is editable only while the custom radio is selected.
        customNameField.setEnabled(customNameRadio.isSelected());
    }
}
