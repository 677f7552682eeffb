/*
 * Lets the user choose which kind of JVM the generated executable asks for, and maps that choice
 * to and from the preferred-VM string in the Java settings. createComponents puts three radio
 * buttons in one ButtonGroup, so at most one is selected. buildContent lays the buttons out under
 * a description. loadFromConfig selects a button from the stored value and saveToConfig writes the
 * selection back, so both rely on the buttons having been created first.
 */
package com.exe4j.wizard.steps;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.wizard.WizardStep;
import com.exe4j.config.JavaSettings;
import com.exe4j.wizard.ConfigWizard;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * The step for the kind of JVM that the executable asks for: the default one, the client VM or
 * the server VM.
 */
public class VmTypeStepBase extends WizardStep {
    /**
     * The only stored values besides the empty default; any other value, null included, loads as
     * the default VM.
     */
    private static final String CLIENT_VM = "client";
    private static final String SERVER_VM = "server";

    private JRadioButton defaultButton;
    private JRadioButton clientButton;
    private JRadioButton serverButton;

    public VmTypeStepBase(ConfigWizard wizard) {
        super(wizard, VmTypeStepBase.class.getName());
        initialize();
    }

    @Override
    protected String getTitle() {
        return "Select the preferred VM";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        defaultButton = new JRadioButton("Default VM");
        clientButton = new JRadioButton("Client VM");
        serverButton = new JRadioButton("Server VM");
        ButtonGroup group = new ButtonGroup();
        group.add(defaultButton);
        group.add(clientButton);
        group.add(serverButton);
    }

    @Override
    protected JPanel buildContent() {
        // A single growing column; 'wrap' puts each component on its own row and 'para' adds
        // paragraph spacing after the description.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][][]"));
        panel.add(new DescriptionTextArea("If the JVM offers a choice, the executable asks for the selected VM. A JVM without the selected VM uses its default one."), "growx");
        panel.add(defaultButton);
        panel.add(clientButton);
        panel.add(serverButton);
        return panel;
    }

    @Override
    protected void loadFromConfig() {
        super.loadFromConfig();
        // Without a config no button is selected at all.
        if (getExeConfig() == null) {
            return;
        }
        String preferredVm = getExeConfig().getJavaSettings().getPreferredVm();
        // Calling equals on the constant keeps a null preferred VM from throwing; null falls
        // through to the default button.
        if (CLIENT_VM.equals(preferredVm)) {
            clientButton.setSelected(true);
        } else if (SERVER_VM.equals(preferredVm)) {
            serverButton.setSelected(true);
        } else {
            defaultButton.setSelected(true);
        }
    }

    @Override
    protected void saveToConfig() {
        super.saveToConfig();
        JavaSettings settings = getExeConfig().getJavaSettings();
        // The default VM is saved as an empty string, which loadFromConfig maps back to the
        // default button.
        settings.setPreferredVm(clientButton.isSelected() ? CLIENT_VM : serverButton.isSelected() ? SERVER_VM : "");
    }
}
