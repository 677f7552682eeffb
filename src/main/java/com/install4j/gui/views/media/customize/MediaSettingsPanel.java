/*
 * Edits the default installation directory of the view's current media type in a variable-aware
 * text field. load fills the field from the media type, and save stores the trimmed text. isValid
 * rejects a blank directory before deferring to the superclass check. The platform id passed to
 * the constructor selects the explanatory hint shown above the field. printSummary writes the
 * stored directory as one HTML-escaped report row.
 */
package com.install4j.gui.views.media.customize;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.text.VariableTextField;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.MediaStep;

import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page with the default installation directory of the media file. The explanation depends on the
 * platform of the media file.
 */
public class MediaSettingsPanel extends MediaStep {
    private static final String STEP_ID = MediaSettingsPanel.class.getName();
    private static final String STEP_KEY = "install4j.steps.media.steps.installationDirectory";

    /**
     * Compared only with "windows" and "macos"; any other value, including null, falls through to
     * the Unix-style hint about /opt and the user home directory.
     */
    private final String platformId;
    private JTextField installDirField;

    public MediaSettingsPanel(ComponentView view, String platformId) {
        super(view, STEP_ID);
        this.platformId = platformId;
        init();
    }

    @Override
    public String getTitle() {
        return "Installation directory";
    }

    @Override
    protected String getDescription() {
        return "Configure the default installation directory";
    }

    @Override
    public String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        installDirField = new VariableTextField();
    }

    @Override
    public void load() {
        super.load();
        installDirField.setText(getView().getMediaType().getInstallDir(false));
    }

    @Override
    public void save() {
        super.save();
        getView().getMediaType().setInstallDir(installDirField.getText().trim());
    }

    @Override
    public boolean isValid() {
        // Trimming before the check rejects a field of only spaces too, matching save, which
        // stores the trimmed text.
        if (installDirField.getText().trim().isEmpty()) {
            showError("Please enter the default installation directory.", installDirField);
            return false;
        }
        // The superclass check runs only after this field passes, so the user sees at most one
        // error at a time.
        return super.isValid();
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionTextArea(getPlatformHint()), "growx");
        panel.add(new JLabel("Default installation directory:"), "gaptop para");
        panel.add(createFieldPanel(installDirField), "growx");
        return panel;
    }

    private String getPlatformHint() {
        if ("windows".equals(platformId)) {
            return "A relative directory is installed below the program files directory, for example \"My Application\" becomes \"C:\\Program Files\\My Application\".";
        } else if ("macos".equals(platformId)) {
            return "A relative directory is installed below the applications folder.";
        } else {
            return "A relative directory is installed below /opt for root installations and below the user home directory otherwise.";
        }
    }

    @Override
    public void printSummary(PrintWriter w, MediaType mc) {
        // One row is written for the directory, escaped because the report is HTML; an empty
        // directory is written as an empty value.
        HtmlReportExporter.writeKeyValueArray(w, new String[][]{
                {"Default installation directory", HtmlUtil.escape(mc.getInstallDir(false))}
        });
    }
}
