/*
 * Asks for the Java home directory to bundle and whether JAR files should be packed. Browse fills
 * the text field from a directory chooser, and Next runs validateInput before handing the event to
 * the base page. Validation requires a non-empty path, then an existing directory holding bin and
 * lib. It then offers to switch to a jre subdirectory when one passes the same test; accepting
 * rewrites the field, so getJavaHome returns the new path afterwards.
 */
package com.install4j.gui.jrebundle2;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.FileChooserSupport;
import com.ejt.framework.gui.LayoutGaps;
import com.ejt.framework.gui.MessageOption;
import com.ejt.framework.gui.text.DefaultTextField;
import com.ejt.framework.util.DirectoryUtil;
import com.install4j.Install4JGui;
import com.install4j.api.Util;
import com.install4j.build.jre.JreArchiver;
import com.install4j.gui.jrebundle.JreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class JavaHomeStep extends JreBundlePage {
    public static final String JAVA_HOME_NAME = "javaHome";

    private static final String className = JavaHomeStep.class.getName();

    private JTextField javaHomeField;
    private JCheckBox packJarsBox;
    private JButton browseButton;

    public JavaHomeStep(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getPageTitle() {
        return "Select the JRE";
    }

    public String getJavaHome() {
        return javaHomeField.getText().trim();
    }

    public void clearJavaHome() {
        javaHomeField.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Next is intercepted so that an invalid path keeps the user on this page; Browse events
        // reach this method only because addListeners registers them.
        if (source == browseButton) {
            browseForJavaHome();
        } else if (source == nextButton) {
            if (!validateInput()) {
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
        javaHomeField = new DefaultTextField("");
        javaHomeField.setName(JAVA_HOME_NAME);
        browseButton = FileChooserSupport.createBrowseButton();
        packJarsBox = new JCheckBox("Pack JAR files", true);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0", "[grow]"));
        jPanel.add(new DescriptionTextArea("Please choose the Java home directory of the JRE for which a JRE bundle should be created. If you select a JDK, only its JRE part will be written to the bundle file."), "growx, wrap para");
        jPanel.add(FileChooserSupport.createFieldPanel(javaHomeField, browseButton), "growx, wrap unrel");
        jPanel.add(packJarsBox, "wrap");
        jPanel.add(new DescriptionTextArea("When JAR files are packed, the JRE bundle is substantially smaller. On macOS, the single bundle archive only works with unpacked JAR files."), "growx, wrap, gapleft " + LayoutGaps.CHECKBOX_INDENT);
        return jPanel;
    }

    public boolean validateInput() {
        // The check short-circuits, so the directory checks and their dialogs run only for a
        // non-empty path.
        return (this.checkNotEmpty(className, this.javaHomeField, "Java home directory") && this.validateJavaHomeDirectory());
    }

    private boolean validateJavaHomeDirectory() {
        // The trimmed text is used, so surrounding spaces do not make an otherwise valid path
        // fail.
        File dir = new File(this.getJavaHome());
        if (!dir.exists() || !dir.isDirectory()) {
            Install4JGui.showMessage(this.getDialogParent(), "Invalid directory", "The selected Java home directory does not exist.", 2);
            this.javaHomeField.requestFocus();
            return false;
        }
        if (!this.isValidJavaHome(dir)) {
            Install4JGui.showMessage(this.getDialogParent(), "Invalid directory", "The selected Java home directory does not seem to contain a valid JRE.\nA valid Java home directory of a JRE must contain \"bin\" and \"lib\" directories" + (Util.isMacOS() ? "\nin the \"Contents/Home\" directory or its \"jre\" subdirectory" : "") + ".", 2);
            this.javaHomeField.requestFocus();
            return false;
        }
        // a JDK contains its JRE in the "jre" subdirectory
        File jre = new File(dir, "jre");
        // The subdirectory counts only if it passes the same bin and lib test. For example,
        // /opt/jdk with /opt/jdk/jre/bin and /opt/jdk/jre/lib offers /opt/jdk/jre.
        if (jre.exists() && jre.isDirectory() && this.isValidJavaHome(jre)) {
            // Answering No leaves the field unchanged and blocks Next; Yes replaces the field with
            // the jre path and lets validation succeed.
            if (!Install4JGui.showOptionDialog(this.getDialogParent(), "JDKs cannot be bundled", "The selected Java home directory seems to contain a JDK.\nA JDK cannot be bundled. Should the included JRE be used instead?.", MessageOption.YES, MessageOption.NO, 3).isFirstOption()) {
                this.javaHomeField.requestFocus();
                return false;
            }
            this.javaHomeField.setText(jre.getPath());
        }
        return true;
    }

    private void browseForJavaHome() {
        File selectedFile = FileChooserSupport.chooseDirectory(this.getDialogParent(), DirectoryUtil.getDefaultDirectory(), "Choose Java home directory");
        // A cancelled chooser returns null and leaves the current text untouched.
        if (selectedFile == null) {
            return;
        }
        // on macOS, the bundle directory two levels above "Contents/Home" is used
        if (Util.isMacOS() && selectedFile.getPath().endsWith("Contents/Home")) {
            selectedFile = selectedFile.getParentFile().getParentFile();
        }
        this.javaHomeField.setText(selectedFile.getPath());
    }

    private boolean isValidJavaHome(File file) {
        if (Util.isMacOS()) {
            // On macOS the directory is first passed through JreArchiver.resolveJreHome, so a
            // bundle directory picked through Browse is tested at whatever home that call returns
            // rather than at its top level.
            file = JreArchiver.resolveJreHome(file);
        }
        File bin = new File(file, "bin");
        File lib = new File(file, "lib");
        // Both entries must exist and be directories; a plain file named bin or lib fails the
        // check.
        return bin.exists() && bin.isDirectory() && lib.exists() && lib.isDirectory();
    }

    public boolean isPackJarsSelected() {
        return packJarsBox.isSelected();
    }
}
