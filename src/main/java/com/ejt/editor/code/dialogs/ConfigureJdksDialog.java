/*
 * Lets the user choose between the IDE's Java runtime and one JDK from the context's provider, and
 * writes the choice back into the JDK configuration. setupComponents builds two grouped radio
 * buttons and a combo box preset from the configuration, and createCenterPanel lays them out. doOk
 * stores the type and the JDK and notifies the listener before the dialog's own OK handling.
 */
package com.ejt.editor.code.dialogs;

import com.ejt.editor.code.jdk.JdkConfiguration;
import com.ejt.editor.code.jdk.JdkContext;
import com.ejt.editor.code.jdk.JdkType;
import com.ejt.framework.util.ModificationListener;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Chooses whether the code editor knows the classes of the Java runtime of the IDE or of one of
 * the configured JDKs.
 */
public class ConfigureJdksDialog<T> extends SettingsDialog {
    private final JdkContext<T> context;
    private final JdkConfiguration<T> configuration;
    private final ModificationListener modificationListener;
    private final String description;
    private JRadioButton runtimeButton;
    private JRadioButton jdkButton;
    private JComboBox<T> jdkCombo;

    /**
     * @param modificationListener told when the choice changed, or null
     * @param description the text above the choice, may be empty
     */
    public ConfigureJdksDialog(Window owner, JdkContext<T> context, JdkConfiguration<T> configuration, ModificationListener modificationListener, String description, String helpTopic) {
        super(owner, helpTopic);
        this.context = context;
        this.configuration = configuration;
        this.modificationListener = modificationListener;
        this.description = description;
        setTitle("Configure JDK");
        // Runs after the fields are assigned, so the dialog is built with the context,
        // configuration and description in place.
        setupDialog();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        runtimeButton = new JRadioButton("Java runtime of the IDE");
        jdkButton = new JRadioButton("JDK:");
        ButtonGroup group = new ButtonGroup();
        group.add(runtimeButton);
        group.add(jdkButton);
        jdkCombo = new JComboBox<>();
        for (T jdk : context.getJdkProvider().getJdks()) {
            jdkCombo.addItem(jdk);
        }
        boolean jdkSelected = configuration.getJdkType() == JdkType.JDK;
        jdkButton.setSelected(jdkSelected);
        runtimeButton.setSelected(!jdkSelected);
        // With no stored JDK, the combo box keeps its first item, which addItem selected.
        if (configuration.getProjectJdk() != null) {
            jdkCombo.setSelectedItem(configuration.getProjectJdk());
        }
        jdkCombo.setEnabled(jdkSelected);
        // The combo box is usable only while the JDK button is on, both at the start and after
        // each toggle.
        jdkButton.addItemListener(e -> jdkCombo.setEnabled(jdkButton.isSelected()));
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        if (!description.isEmpty()) {
            panel.add(new JLabel(description), "span 2");
        }
        panel.add(runtimeButton, "span 2");
        panel.add(jdkButton);
        panel.add(jdkCombo);
        return panel;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doOk() {
        configuration.setJdkType(jdkButton.isSelected() ? JdkType.JDK : JdkType.RUNTIME);
        // Choosing the runtime clears the stored JDK to null; an empty combo box also stores null.
        configuration.setProjectJdk(jdkButton.isSelected() ? (T)jdkCombo.getSelectedItem() : null);
        if (modificationListener != null) {
            // Notified after both values are written and before the base class finishes OK.
            modificationListener.modified();
        }
        super.doOk();
    }
}
