/*
 * Lets the user override two parts of the generated bundle file name, a Java version and a short
 * bundle ID, each switched on by its own checkbox. The getters return null when a box is unchecked
 * and the trimmed text otherwise, which is how callers tell a default from a custom value.
 * Pressing Next runs validateCustomFields first and passes the event to the base page only when it
 * succeeds; other buttons go straight through. resetFields clears both texts but leaves the
 * checkboxes as they are.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.NumericTextField;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.DefaultTextField;
import com.install4j.Install4JGui;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class BundleNameStep extends JreBundlePage {
    private static final String className = BundleNameStep.class.getName();

    private JCheckBox javaVersionBox;
    private NumericTextField javaVersionField;
    private JCheckBox bundleIdBox;
    private JTextField bundleIdField;

    public BundleNameStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getPageTitle() {
        return "Customize the bundle file name";
    }

    public String getJavaVersion() {
        // Returns null when the box is unchecked, else the trimmed text, so " 9.0 " becomes "9.0".
        return javaVersionBox.isSelected() ? javaVersionField.getText().trim() : null;
    }

    public String getBundleId() {
        return bundleIdBox.isSelected() ? bundleIdField.getText().trim() : null;
    }

    public void resetFields() {
        javaVersionField.setText("");
        bundleIdField.setText("");
    }

    public void focusBundleId() {
        bundleIdField.requestFocus();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == nextButton) {
            if (!validateCustomFields()) {
                return;
            }
            super.actionPerformed(actionEvent);
        } else {
            super.actionPerformed(actionEvent);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        javaVersionBox = new JCheckBox("Custom Java version:");
        javaVersionField = new NumericTextField(10);
        // Dots and underscores are allowed so that separated versions such as 1.8.0_151 can be
        // typed; validateJavaVersion later checks each part between them.
        javaVersionField.setDotsAllowed(true);
        javaVersionField.setUnderscoresAllowed(true);
        bundleIdBox = new JCheckBox("Custom bundle ID:");
        bundleIdField = new DefaultTextField("", 15);
        // Pins the minimum size to the 15-column preferred size so the layout cannot squeeze the
        // field narrower.
        bundleIdField.setMinimumSize(bundleIdField.getPreferredSize());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]para[][]unrel[][]"));
        jPanel.add(new DescriptionTextArea("The file name of the bundle is auto-generated and is used by the install4j IDE to suggest suitable JRE bundles in the \"Bundled JRE\" step of the media wizard. You can customize the following components of the file name:"), "spanx, growx");
        jPanel.add(javaVersionBox);
        jPanel.add(SectionPanels.bindEnabled(javaVersionField, javaVersionBox));
        jPanel.add(SectionPanels.bindEnabled(new DescriptionTextArea("For example, a Java version without the patch level, like \"9.0\"."), javaVersionBox), "newline, skip, growx");
        jPanel.add(bundleIdBox, "newline");
        jPanel.add(SectionPanels.bindEnabled(bundleIdField, bundleIdBox));
        jPanel.add(SectionPanels.bindEnabled(new DescriptionTextArea("This should be short identifier that will be presented in the IDE in order to differentiate multiple bundles with the same architecture and Java version."), bundleIdBox), "newline, skip, growx");
        return jPanel;
    }

    private boolean validateCustomFields() {
        // The Java version is checked first, and && stops at the first failure, so only one error
        // dialog is shown. The ID only has to be non-empty, and only when its box is checked.
        return validateJavaVersion() && (!bundleIdBox.isSelected() || checkNotEmpty(className, bundleIdField, "custom id"));
    }

    private boolean validateJavaVersion() {
        // The field's enabled state, not the checkbox, decides whether the version is checked; a
        // disabled field always passes.
        if (!javaVersionField.isEnabled()) {
            return true;
        }
        if (!checkNotEmpty(className, javaVersionField, "Java version")) {
            return false;
        }
        // every part separated by '.' or '_' has to be a number
        StringTokenizer st = new StringTokenizer(javaVersionField.getText().trim(), "._");
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            try {
                //noinspection ResultOfMethodCallIgnored
                Integer.parseInt(token);
            } catch (NumberFormatException e) {
                Install4JGui.showMessage(getDialogParent(), "Please enter a valid version number.", null, 0);
                javaVersionField.requestFocus();
                return false;
            }
        }
        return true;
    }

}
