/*
 * Edits four project-wide defaults held in the components configuration: the overwrite mode, the
 * uninstall mode and the file and directory mode strings. load copies the configuration into the
 * widgets when the step becomes active, and store writes back whatever differs, triggered by combo
 * selections, Enter in a mode field, focus loss and refresh. A loading flag keeps the events that
 * load itself fires from writing half-loaded values back. isInputValid reports mode text that is
 * not three octal digits, while store simply skips such text.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.DescriptionTextArea;
import com.install4j.config.ComponentsConfig;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.fileentry.OverwriteModeComboBox;
import com.install4j.gui.views.fileentry.UninstallModeComboBox;

import java.awt.GridBagConstraints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Files step with the defaults of the entries in the distribution tree: how existing files are
 * overwritten, when files are uninstalled and which Unix modes files and directories get.
 */
public class FileSettingsView extends ChildView {
    private static final String STEP_NAME = "install4j.steps.files.options";

    /**
     * An octal Unix mode with three digits, such as 644.
     */
    private static final Pattern MODE_PATTERN = Pattern.compile("[0-7]{3}");

    private OverwriteModeComboBox overwriteModeCombo;
    private UninstallModeComboBox uninstallModeCombo;
    private JTextField fileModeField;
    private JTextField dirModeField;
    /**
     * True only while load fills the widgets; store returns at once while it is set.
     */
    private boolean loading;

    public FileSettingsView(ContainerView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "File Options";
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the defaults for the entries of the distribution tree. Each entry can override them.";
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        overwriteModeCombo = new OverwriteModeComboBox();
        uninstallModeCombo = new UninstallModeComboBox();
        fileModeField = new JTextField(5);
        dirModeField = new JTextField(5);
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // Two columns, label and field, the field column growing; the rows are overwrite,
        // uninstall, file mode, directory mode and the note, with related gaps inside each pair
        // and paragraph gaps before the mode rows and before the note.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]", "[]rel[]para[]rel[]para[]"));
        panel.add(new JLabel("Default overwrite policy:"));
        panel.add(overwriteModeCombo);
        panel.add(new JLabel("Default uninstall policy:"));
        panel.add(uninstallModeCombo);
        panel.add(new JLabel("Default file mode:"));
        panel.add(fileModeField);
        panel.add(new JLabel("Default directory mode:"));
        panel.add(dirModeField);
        // The note spans both columns and grows with the panel's width.
        panel.add(new DescriptionTextArea("The file and directory modes are octal Unix modes. They are used on Linux, Unix and macOS."), "spanx, growx");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(panel, constraints);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // A combo change is stored at once, while the mode fields store only on Enter or when they
        // lose focus, so typing alone writes nothing.
        overwriteModeCombo.addActionListener(e -> store());
        uninstallModeCombo.addActionListener(e -> store());
        // One listener instance serves both mode fields.
        FocusListener storeOnFocusLost = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                store();
            }
        };
        fileModeField.addFocusListener(storeOnFocusLost);
        dirModeField.addFocusListener(storeOnFocusLost);
        fileModeField.addActionListener(e -> store());
        dirModeField.addActionListener(e -> store());
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            load();
        }
        // While inactive the widgets are disabled, not cleared, and keep their values until the
        // next load.
        setComponentsEnabled(new java.awt.Component[]{overwriteModeCombo, uninstallModeCombo, fileModeField, dirModeField}, active);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (getGuiContext().currentConfig() != null) {
            // refresh pushes pending widget values into the configuration, e.g. text typed into a
            // mode field that still has focus.
            store();
        }
    }

    @Override
    public boolean isInputValid() {
        // The text is trimmed before matching, so " 644 " passes; store trims the same way and
        // stores "644".
        if (!MODE_PATTERN.matcher(fileModeField.getText().trim()).matches()) {
            showError("The default file mode must be an octal mode with three digits, such as 644.", fileModeField);
            return false;
        }
        if (!MODE_PATTERN.matcher(dirModeField.getText().trim()).matches()) {
            showError("The default directory mode must be an octal mode with three digits, such as 755.", dirModeField);
            return false;
        }
        return true;
    }

    private ComponentsConfig getComponentsConfig() {
        return getGuiContext().currentConfig().getComponentsConfig();
    }

    private void load() {
        // setSelectedItem fires the combos' action listeners; with the flag set, the store calls
        // they make return at once.
        loading = true;
        try {
            ComponentsConfig config = getComponentsConfig();
            overwriteModeCombo.setSelectedItem(config.getDefaultOverwriteMode());
            uninstallModeCombo.setSelectedItem(config.getDefaultUninstallMode());
            fileModeField.setText(config.getDefaultFileMode());
            dirModeField.setText(config.getDefaultDirMode());
        } finally {
            loading = false;
        }
    }

    /**
     * Writes the fields into the project. Modes that are not valid are kept out of the project.
     */
    private void store() {
        // Also covers focus and action events that arrive while no project is open.
        if (loading || getGuiContext().currentConfig() == null) {
            return;
        }
        ComponentsConfig config = getComponentsConfig();
        boolean changed = false;
        // The selected modes are compared with != against the stored ones, and only a difference
        // is written.
        if (overwriteModeCombo.getSelectedMode() != config.getDefaultOverwriteMode()) {
            config.setDefaultOverwriteMode(overwriteModeCombo.getSelectedMode());
            changed = true;
        }
        if (uninstallModeCombo.getSelectedMode() != config.getDefaultUninstallMode()) {
            config.setDefaultUninstallMode(uninstallModeCombo.getSelectedMode());
            changed = true;
        }
        String fileMode = fileModeField.getText().trim();
        // Invalid text such as "9x4" or "6444" is neither stored nor reported here, so the
        // configuration keeps its last valid mode; isInputValid is what reports it.
        if (MODE_PATTERN.matcher(fileMode).matches() && !fileMode.equals(config.getDefaultFileMode())) {
            config.setDefaultFileMode(fileMode);
            changed = true;
        }
        String dirMode = dirModeField.getText().trim();
        if (MODE_PATTERN.matcher(dirMode).matches() && !dirMode.equals(config.getDefaultDirMode())) {
            config.setDefaultDirMode(dirMode);
            changed = true;
        }
        if (changed) {
            // Reached only after at least one value was actually written.
            getGuiContext().setSaveSuppressed(true);
        }
    }
}
