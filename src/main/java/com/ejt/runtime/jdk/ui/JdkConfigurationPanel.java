/*
 * Lets the user choose where classes for compiling scripts come from and keeps that choice in step
 * with two stores: the enum value holder and the project JDK of the settings provider. The radio
 * buttons are built from the enum constants. readFromConfig fills the combo from the JDK registry,
 * then selects the stored JDK and radio button. writeToConfig writes both back. Clicks on radio
 * buttons and combo changes notify the modification listener, except combo events fired while the
 * panel reads.
 */
package com.ejt.runtime.jdk.ui;

import com.ejt.framework.HelpSystem;
import com.ejt.framework.util.ModificationListener;
import com.ejt.runtime.jdk.model.EnumValueHolder;
import com.ejt.runtime.jdk.model.JdkSettingsProvider;
import com.ejt.runtime.jdk.model.RuntimeJvmSet;

import java.awt.Window;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Chooses the Java runtime for compiling and completing scripts: that of the IDE or one of the
 * configured JDKs.
 */
public class JdkConfigurationPanel<T> extends JPanel {
    private final Window parent;
    private final JdkSettingsProvider<T> settingsProvider;
    private final EnumValueHolder valueHolder;
    private final ModificationListener modificationListener;
    private final Map<RuntimeJvmSet, JRadioButton> buttons = new EnumMap<>(RuntimeJvmSet.class);
    private final JComboBox<T> jdkCombo = new JComboBox<>();
    /**
     * True only inside readFromConfig, so combo events caused by refilling and selecting items
     * there are not reported as user changes.
     */
    private boolean reading;

    /**
     * @param valueHolder holds the chosen {@link RuntimeJvmSet}
     * @param modificationListener told when the user changes the choice
     * @param description the text above the choice
     * @param helpTopic the topic of the help button
     */
    public JdkConfigurationPanel(Window parent, JdkSettingsProvider<T> settingsProvider, EnumValueHolder valueHolder, ModificationListener modificationListener, String description, String helpTopic) {
        super(new MigLayout("insets 0, wrap 2", "[][grow]"));
        this.parent = parent;
        this.settingsProvider = settingsProvider;
        this.valueHolder = valueHolder;
        this.modificationListener = modificationListener;

        add(new JLabel(description), "span 2");
        ButtonGroup group = new ButtonGroup();
        for (RuntimeJvmSet value : RuntimeJvmSet.values()) {
            JRadioButton button = new JRadioButton(value.toString());
            group.add(button);
            buttons.put(value, button);
            // The combo is enabled for the new choice before the listener hears of the change.
            button.addActionListener(e -> {
                updateEnabled();
                modificationListener.modified();
            });
            // With "wrap 2", PROJECT_JDK takes one cell, and the combo added after the loop fills
            // the cell beside it. This works because PROJECT_JDK is the last constant; the other
            // buttons span both columns.
            add(button, value == RuntimeJvmSet.PROJECT_JDK ? "" : "span 2");
        }
        add(jdkCombo, "growx");
        jdkCombo.addActionListener(e -> {
            if (!reading) {
                modificationListener.modified();
            }
        });
        JButton helpButton = new JButton("Help");
        helpButton.addActionListener(e -> HelpSystem.getInstance().showHelp(helpTopic));
        add(helpButton, "span 2");
    }

    private void updateEnabled() {
        jdkCombo.setEnabled(buttons.get(RuntimeJvmSet.PROJECT_JDK).isSelected());
    }

    /**
     * Shows the stored choice.
     */
    public void readFromConfig() {
        reading = true;
        try {
            jdkCombo.removeAllItems();
            for (T jdk : settingsProvider.getJdkRegistry().getJdks()) {
                jdkCombo.addItem(jdk);
            }
            T projectJdk = settingsProvider.getJdkSettings().getProjectJdk();
            // A null project JDK leaves the combo with whatever selection the model made while
            // items were added.
            if (projectJdk != null) {
                jdkCombo.setSelectedItem(projectJdk);
            }
        } finally {
            reading = false;
        }
        Enum value = valueHolder.getValue();
        // Any stored value that is not a RuntimeJvmSet, null included, selects RUNNING_JVM.
        buttons.get(value instanceof RuntimeJvmSet ? (RuntimeJvmSet)value : RuntimeJvmSet.RUNNING_JVM).setSelected(true);
        updateEnabled();
    }

    /**
     * Stores the choice. A configured JDK without a selected JDK stores the runtime of the IDE and
     * tells the user.
     */
    @SuppressWarnings("unchecked")
    public void writeToConfig() {
        RuntimeJvmSet value = buttons.get(RuntimeJvmSet.PROJECT_JDK).isSelected() ? RuntimeJvmSet.PROJECT_JDK : RuntimeJvmSet.RUNNING_JVM;
        T jdk = (T)jdkCombo.getSelectedItem();
        // Example: PROJECT_JDK is selected and the registry is empty, so jdk is null. The user is
        // warned and RUNNING_JVM is stored.
        if (value == RuntimeJvmSet.PROJECT_JDK && jdk == null) {
            JOptionPane.showMessageDialog(parent, "No JDK is configured, the Java runtime of the IDE is used.", "Java Runtime", JOptionPane.WARNING_MESSAGE);
            value = RuntimeJvmSet.RUNNING_JVM;
        }
        valueHolder.setValue(value);
        // Storing RUNNING_JVM always clears the project JDK, so the two stores never disagree.
        settingsProvider.getJdkSettings().setProjectJdk(value == RuntimeJvmSet.PROJECT_JDK ? jdk : null);
    }
}
