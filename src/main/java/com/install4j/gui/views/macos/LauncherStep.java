/*
 * Wizard step that picks the one GUI launcher a macOS media file is built around. A LauncherPage
 * limited to GUI launchers and excluding merged ones shows the choices; the selection is loaded
 * from and saved to the launcher ID of the current media type, which is cast to LauncherReference.
 * The report looks the stored ID up in the project configuration and prints the launcher's escaped
 * name.
 */
package com.install4j.gui.views.macos;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.html.HtmlUtil;
import com.exe4j.config.LauncherType;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.LauncherReference;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.WizardStep;
import com.install4j.gui.views.media.LauncherPage;

import java.io.PrintWriter;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LauncherStep extends WizardStep {

    private static final String CLASS_ID = LauncherStep.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.macLauncher";
    private LauncherPage launcherChooser;

    public LauncherStep(ComponentView view) {
        super(view, CLASS_ID);
        init();
    }

    @Override
    public boolean validate() {
        // Validation is left entirely to the launcher page, which receives this step; the parent's
        // validate is not called here.
        return launcherChooser.validateSelection(this);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        String name = getLauncherName(getContext().getMediaType());
        // The stored launcher ID is handed to the chooser so it can mark the matching entry.
        launcherChooser.loadEntries(name);
    }

    private String getLauncherName(MediaType config) {
        // Throws ClassCastException when the media type does not implement LauncherReference.
        return ((LauncherReference) config).getLauncherId();
    }

    @Override
    public void saveSettings() {
        MediaType config = getContext().getMediaType();
        String launcherName = launcherChooser.getLauncherName(config, getContext());
        // An empty name leaves the launcher ID already stored in the config unchanged.
        if (launcherName.length() > 0) {
            ((LauncherReference) config).setLauncherId(launcherName);
        }
    }

    @Override
    public String getDisplayName() {
        return "Launcher";
    }

    @Override
    protected String getTitle() {
        return "Select launcher for media file";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        launcherChooser = new LauncherPage(getProjectConfig());
        // Only GUI launchers are offered, matching the text that macOS media supports a single GUI
        // launcher.
        launcherChooser.setTypeFilter(LauncherType.GUI);
        launcherChooser.setIncludeMerged(false);
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));

        panel.add(new DescriptionTextArea("Media files for macOS only support a single gui launcher. Please select your main application launcher below.\n"), "growx");
        panel.add(launcherChooser, "growx");

        return panel;
    }

    @Override
    public void writeReport(PrintWriter out, MediaType config) {
        // Uses the config passed in rather than the wizard context, so the report reflects the
        // media type being reported.
        LauncherConfig launcher = getProjectConfig().currentConfig().getPropertyConfig().findLauncher(getLauncherName(config));
        // A launcher ID with no matching launcher in the project shows as "[not found]" instead of
        // failing; found names are HTML-escaped.
        String name = launcher == null ? "[not found]" : HtmlUtil.escape(launcher.getName(false));
        HtmlReportExporter.writeKeyValueArray(out, new String[][]{
                {"Launcher for single bundle", name},
        });
    }
}
