/*
 * Wizard step for Unix launcher options: the file mode of the generated executable, an auto-start
 * flag for services, and a custom shell-script fragment run before the java invocation.
 * loadFromConfig and saveToConfig move these values between the widgets and LauncherConfig, and a
 * changed script fragment marks the wizard dirty. updateEnabled offers auto-start only for service
 * launchers, and validateStep checks the mode before the fragment.
 */
package com.install4j.gui.views.launcher2;

import com.exe4j.config.LauncherType;
import com.ejt.framework.wizard.WizardStep;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.filechooser.ModePanel;
import com.install4j.gui.views.filechooser.ScriptFileFilter;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel to display properties of a given launcher.
 */
public class UnixOptionsPanel extends WizardStep {
    private static final String unixKey = "install4j.steps.launcher.wizard.unixOptions";
    private static final String unixClassName = UnixOptionsPanel.class.getName();

    private ModePanel modeChooser;
    private JCheckBox autoStartCheckBox;
    private ScriptFileFilter scriptFragmentEditor;


    public UnixOptionsPanel(LauncherWizard parent) {
        super(parent, unixClassName);
        initialize();
    }

    protected String getTitle() {
        return "Options for Unix launchers";
    }

    public String getHelpKey() {
        return unixKey;
    }

    @Override
    public void updateEnabled() {
        // Reads the launcher type from the wizard's executable config; for any type other than
        // SERVICE the box is disabled, yet its selected state is still saved.
        boolean enableAutoStart = getWizardConfig().getExecutableConfig().getLauncherType() == LauncherType.SERVICE;
        autoStartCheckBox.setEnabled(enableAutoStart);
        super.updateEnabled();
    }

    public void loadFromConfig() {
        super.loadFromConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            modeChooser.setMode(launcherConfig.getUnixMode());
            autoStartCheckBox.setSelected(launcherConfig.isUnixAutoStart());
            // load receives the config's fragment; on save, store receives the same getter's
            // result and a true return marks the wizard dirty.
            scriptFragmentEditor.load(launcherConfig.getCustomScriptFragment());
        }
    }

    public void saveToConfig() {
        super.saveToConfig();
        LauncherConfig launcherConfig = getConfig();
        if (launcherConfig != null) {
            launcherConfig.setUnixMode(modeChooser.getMode());
            launcherConfig.setUnixAutoStart(autoStartCheckBox.isSelected());
            if (scriptFragmentEditor.store(launcherConfig.getCustomScriptFragment())) {
                ((LauncherWizard) getWizard()).markDirty();
            }
        }
    }

    public boolean validateStep() {
        // An invalid mode brings this step forward under the id unixOptions if it is not showing,
        // runs the mode chooser's validateInput and stops; the script fragment is checked only
        // once the mode is valid.
        if (!modeChooser.isInputValid()) {
            if (!isShowing()) {
                showStep("unixOptions");
            }
            modeChooser.validateInput();
            return false;
        }
        return scriptFragmentEditor.validateInput() && super.validateStep();
    }

    protected void createComponents() {
        super.createComponents();
        // The mode panel starts from "755"; loadFromConfig replaces it with the stored mode.
        modeChooser = new ModePanel("755");
        autoStartCheckBox = new JCheckBox("Auto-start service for Linux packages (DEB/RPM, only supported for systemd)");
        // Built from this step, the wizard's GUI object and the text of getScriptHint, which is
        // protected and so can be overridden.
        scriptFragmentEditor = new ScriptFileFilter(this, ((LauncherWizard) getWizard()).getGui(), getScriptHint());
    }

    protected JPanel buildContent() {
        // The second row grows, so the script editor takes the remaining height.
        final JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(buildExecutablePanel(), "growx");
        panel.add(buildScriptPanel(), "grow");
        return panel;
    }

    private JPanel buildExecutablePanel() {
        JPanel temp = createSection("Executable Options", new MigLayout("insets 0, wrap", "[][grow]"));
        temp.add(new JLabel("Executable mode"));
        temp.add(modeChooser);
        // Starts a new row after an unrelated gap and spans both columns.
        temp.add(autoStartCheckBox, "newline unrel, spanx");
        return temp;
    }

    private JPanel buildScriptPanel() {
        JPanel temp = createSection("Custom Script Fragment", new BorderLayout());
        temp.add(scriptFragmentEditor, BorderLayout.CENTER);
        return temp;
    }

    private LauncherConfig getConfig() {
        return ((LauncherWizard) getWizard()).getLauncher();
    }

    protected String getScriptHint() {
        return "On Unix and Linux, the generated shell scripts take care of all aspects of launching your application. If you need further customization, you can specify a script fragment that is run immediately before the java invocation takes place.\n";
    }
}
