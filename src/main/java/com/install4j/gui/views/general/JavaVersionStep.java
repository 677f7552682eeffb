/*
 * Edits the current project's Java version bounds, beta-JRE flag, JRE search sequence and JDK
 * configuration as one wizard step. loadSettings copies ProjectSettings values into the controls
 * and registers the step as a listener on those settings. saveSettings writes trimmed text and the
 * entries back, and both methods hand the JDK part to jdkPanel. isInputValid runs four checks in
 * order and stops at the first one that fails, which has already shown its error. createControls
 * has to run before layoutControls and addListeners, because they use the fields it fills.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.util.StringUtils;
import com.ejt.runtime.jdk.model.EnumValueHolder;
import com.ejt.runtime.jdk.model.JdkRegistry;
import com.ejt.runtime.jdk.model.JdkSettings;
import com.ejt.runtime.jdk.model.JdkSettingsProvider;
import com.ejt.runtime.jdk.model.RuntimeJvmSet;
import com.ejt.runtime.jdk.ui.JdkConfigurationPanel;
import com.exe4j.gui.fields.VersionField;
import com.exe4j.gui.jre.search.SearchSequencePanel;
import com.install4j.config.CommonSettings;
import com.install4j.config.ProjectSettings;
import com.install4j.config.jdk.JdkEntry;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.CompositeView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaVersionStep extends ChildView implements EnumValueHolder, JdkSettingsProvider<JdkEntry>, PropertyChangeListener {
    public static final String CONFIGURE_JDKS_KEY = "install4j.steps.general.dialogs.configureJdks";
    private static final String JAVA_VERSION_KEY = "install4j.steps.general.javaVersion";
    /**
     * Prefix handed to SearchSequencePanel; CONFIGURE_JDKS_KEY, which is passed to jdkPanel,
     * starts with the same text.
     */
    private static final String DIALOGS_KEY_PREFIX = "install4j.steps.general.dialogs.";
    private DescriptionTextArea versionDescription;
    private VersionField minVersionField;
    private VersionField maxVersionField;
    private JCheckBox allowBetaCheck;
    private DescriptionTextArea searchSequenceDescription;
    private SearchSequencePanel searchSequencePanel;
    private JdkConfigurationPanel<JdkEntry> jdkPanel;

    public JavaVersionStep(CompositeView parentView) {
        super(parentView);
    }

    @Override
    public String getTitle() {
        return "Java Version";
    }

    @Override
    public String getDescription() {
        return "In this step, you can specify the version requirements for your application. These will also be used as version requirements for the generated installers. Text field with bold labels must be filled in.";
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Only a javaMinVersion change is copied into the field, and it overwrites whatever is
        // typed there; other property names, including the maximum version, are ignored.
        if (propertyChangeEvent.getPropertyName().equals("javaMinVersion")) {
            this.minVersionField.setText((String) propertyChangeEvent.getNewValue());
        }
    }

    @Override
    public JdkRegistry<JdkEntry> getJdkRegistry() {
        // The registry comes from the CommonSettings singleton and so is shared by all projects,
        // while getJdkSettings below is taken from the current project's config.
        return CommonSettings.getInstance();
    }

    @Override
    public JdkSettings<JdkEntry> getJdkSettings() {
        return getConfig().getJdkSettings();
    }

    public RuntimeJvmSet getRuntimeJvmSet() {
        return getConfig().getRuntimeJvmSet();
    }

    public void setRuntimeJvmSet(RuntimeJvmSet runtimeJvmSet) {
        getConfig().setRuntimeJvmSet(runtimeJvmSet);
    }

    @Override
    public void loadSettings(boolean isActiveAndVisible) {
        super.loadSettings(isActiveAndVisible);
        ProjectSettings projectSettings = getProjectFrame().currentConfig().getProjectSettings();
        // Removing before adding keeps this step registered only once when loadSettings runs again
        // on the same settings object, provided removeListener drops an existing registration.
        projectSettings.removeListener(this);
        projectSettings.addListener(this);
        this.minVersionField.setText(projectSettings.getJavaMinVersion(false));
        this.maxVersionField.setText(projectSettings.getJavaMaxVersion(false));
        this.allowBetaCheck.setSelected(projectSettings.isAllowBetaJre());
        this.searchSequencePanel.setEntries(projectSettings.getSearchSequence().getEntries());
        this.jdkPanel.readFromConfig();
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        ProjectSettings projectSettings = getProjectFrame().currentConfig().getProjectSettings();
        // Both versions are stored trimmed, so a field holding only spaces saves an empty maximum
        // version.
        projectSettings.setJavaMinVersion(this.minVersionField.getText().trim());
        projectSettings.setJavaMaxVersion(this.maxVersionField.getText().trim());
        projectSettings.setAllowBetaJre(this.allowBetaCheck.isSelected());
        this.searchSequencePanel.writeEntries(projectSettings.getSearchSequence().getEntries());
        this.jdkPanel.writeToConfig();
    }

    @Override
    public boolean isInputValid() {
        // The && chain short-circuits. The minimum is required and the maximum may be empty. The
        // range is compared only when both fields pass, and the search sequence is checked last,
        // so at most one error is shown per call.
        return validateVersionField(true, this.minVersionField, "minimum Java version") && validateVersionField(false, this.maxVersionField, "maximum Java version") && checkVersionRange() && checkSearchSequence();
    }

    private boolean checkVersionRange() {
        // variable references cannot be compared as versions
        if (this.maxVersionField.getText().startsWith("${") || this.minVersionField.getText().startsWith("${")) {
            return true;
        }
        // This is reached only when neither field starts with "${"; a rejected pair puts the error
        // on the minimum field.
        if (!StringUtils.isValidVersionRange(this.minVersionField.getText(), this.maxVersionField.getText())) {
            showError("The minimum version must be lower than the maximum version.", this.minVersionField);
            return false;
        }
        return true;
    }

    @Override
    public String getStepName() {
        return JAVA_VERSION_KEY;
    }

    @Override
    protected void createControls() {
        super.createControls();
        this.versionDescription = new DescriptionTextArea();
        this.versionDescription.setText("Please define the version requirements for the JRE that your application will be started with. The maximum version is optional.\n");
        this.minVersionField = new VersionField();
        this.maxVersionField = new VersionField();
        this.allowBetaCheck = new JCheckBox("Allow JREs with a beta version number");
        this.searchSequenceDescription = new DescriptionTextArea();
        this.searchSequenceDescription.setText("The JRE search sequence determines how your launchers find a suitable JRE. The default setting will be suitable for most cases. Note that if you statically bundle a JRE in the media file wizard, that JRE will always be preferred.\n");
        ProjectFrame frame = getProjectFrame();
        this.searchSequencePanel = new SearchSequencePanel(this, DIALOGS_KEY_PREFIX, this, frame, frame);
        // This step fills three argument positions; through it the panel can reach getJdkRegistry,
        // getJdkSettings, getValue and setValue, and all of them resolve against the current
        // config.
        this.jdkPanel = new JdkConfigurationPanel<>(frame, this, this, this, "For JRE bundling, please see the media wizard.", CONFIGURE_JDKS_KEY);
    }

    @Override
    protected void layoutControls() {
        super.layoutControls();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.fill = 2;
        constraints.weightx = 1.0d;
        constraints.insets = new Insets(3, 3, 3, 3);
        // The three panels are stacked in column 2; the version panel takes width but no extra
        // height.
        add(createVersionPanel(), constraints);
        constraints.gridy++;
        // weighty 1 on row 1 gives all spare height to the search sequence panel. It is reset to 0
        // before the JDK panel is added, so that row keeps its natural height.
        constraints.weighty = 1.0d;
        constraints.fill = 1;
        add(createSearchSequencePanel(), constraints);
        constraints.gridy++;
        constraints.weighty = 0.0d;
        constraints.fill = 2;
        add(this.jdkPanel, constraints);
        constraints.gridy++;
    }

    /**
     * Builds a three-column grid. Row 0 holds the description across all columns. Rows 1 and 2
     * hold the label, field and example hint for the minimum and maximum version, and row 3 holds
     * the beta checkbox. The column-0 labels are added first, then gridy steps back to fill column
     * 1 and finally moves back two rows for the hints.
     */
    private JPanel createVersionPanel() {
        JPanel panel = createPanel("Java Version");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.fill = 2;
        constraints.weightx = 1.0d;
        constraints.insets = new Insets(3, 3, 0, 3);
        panel.add(this.versionDescription, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.anchor = 17;
        constraints.fill = 0;
        constraints.weightx = 0.0d;
        // The required minimum gets its label from createLabel, while the optional maximum gets a
        // plain JLabel.
        panel.add(createLabel("Minimum version:"), constraints);
        constraints.gridy++;
        panel.add(new JLabel("Maximum version:"), constraints);
        constraints.gridy--;
        constraints.gridx = 1;
        panel.add(createField(this.minVersionField, true), constraints);
        constraints.gridy++;
        panel.add(createField(this.maxVersionField, true), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // The Insets object is changed in place, so the extra 5 pixels of top gap are taken back
        // right away; otherwise the hint labels added afterwards would inherit them.
        constraints.insets.top += 5;
        panel.add(this.allowBetaCheck, constraints);
        constraints.insets.top -= 5;
        constraints.gridwidth = 1;
        // Moves back from row 3 to row 1 for the hints in column 2, which take the horizontal
        // weight.
        constraints.gridy -= 2;
        constraints.fill = 2;
        constraints.weightx = 1.0d;
        constraints.gridx = 2;
        panel.add(new JLabel(" [e.g. 1.7]"), constraints);
        constraints.gridy++;
        panel.add(new JLabel(" [e.g. 1.8]"), constraints);
        constraints.gridy++;
        return panel;
    }

    private JPanel createSearchSequencePanel() {
        JPanel panel = createPanel("JRE Search Sequence");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = 2;
        constraints.weightx = 1.0d;
        panel.add(this.searchSequenceDescription, constraints);
        constraints.gridy++;
        constraints.fill = 1;
        constraints.weighty = 1.0d;
        // weighty 1 only on the table row lets the table absorb the height this panel gets from
        // layoutControls.
        panel.add(this.searchSequencePanel, constraints);
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        FocusListener focusListener = getFocusListener();
        this.minVersionField.addFocusListener(focusListener);
        this.minVersionField.addKeyListener(new TextFieldChangeListener(getProjectFrame()) {
            @Override
            public String getOriginalText() {
                // Gives the key listener the stored minimum version as the original text.
                return JavaVersionStep.this.getConfig().getJavaMinVersion(false);
            }
        });
        this.maxVersionField.addFocusListener(focusListener);
        this.maxVersionField.addKeyListener(new TextFieldChangeListener(getProjectFrame()) {
            @Override
            public String getOriginalText() {
                return JavaVersionStep.this.getConfig().getJavaMaxVersion(false);
            }
        });
        // The beta flag is written to the settings on every click, not only in saveSettings, and
        // the click marks the project modified.
        this.allowBetaCheck.addActionListener(actionEvent -> {
            getConfig().setAllowBetaJre(JavaVersionStep.this.allowBetaCheck.isSelected());
            getProjectFrame().setSaveSuppressed(true);
        });
        // Edits inside the search sequence panel are reported through its configModified property
        // and are handled like the beta click.
        this.searchSequencePanel.addPropertyChangeListener("configModified", propertyChangeEvent -> getProjectFrame().setSaveSuppressed(true));
    }

    private boolean validateVersionField(boolean required, JTextField field, String fieldName) {
        String value = field.getText().trim();
        // An empty optional maximum falls through to the tokenizer, which yields no tokens, so the
        // method returns true.
        if (required && value.length() == 0) {
            showError("Please enter the " + fieldName, field);
            return false;
        } else if (value.startsWith("${") && value.endsWith("}")) {
            // variable references are accepted without checking
            return true;
        } else {
            // Example: "1.8.0_202" splits on '.' and '_' into 1, 8, 0 and 202, which all parse, so
            // it passes. "1.8-beta" yields the token "8-beta", parseInt throws and the error is
            // shown. Adjacent separators produce no empty token, and a token too large for an int
            // also fails.
            StringTokenizer tokenizer = new StringTokenizer(value, "._");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                try {
                    Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    showError("Please enter a valid " + fieldName + ".", field);
                    return false;
                }
            }
            return true;
        }
    }

    private boolean checkSearchSequence() {
        if (this.searchSequencePanel.getEntryCount() != 0) {
            return true;
        }
        // An empty sequence is rejected. showError gets no component here, so focus is moved to
        // the table in a separate call.
        showError("Please add at least one search sequence entry.", null);
        this.searchSequencePanel.requestTableFocus();
        return false;
    }

    @Override
    public void setValue(Enum enumR) {
        // Passing any enum other than a RuntimeJvmSet throws ClassCastException.
        setRuntimeJvmSet((RuntimeJvmSet) enumR);
    }

    @Override
    public Enum getValue() {
        return getRuntimeJvmSet();
    }
}
