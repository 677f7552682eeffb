/*
 * A step that configures code signing for Windows and macOS in the project's CodeSigningConfig.
 * setActive copies the config into check boxes, a WindowsKeySource radio group and four path
 * fields. refresh writes them back, with the paths trimmed. isInputValid then requires the key
 * files that the enabled platforms and the chosen Windows key source need. Dependent controls are
 * bound so they are enabled only while their check box or radio button is selected. A browse
 * button fills a path and calls modified, because setting text from code fires no key events.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.EnumRadioButtonGroup;
import com.ejt.framework.gui.FileChooserUtil;
import com.ejt.framework.gui.GuiConstants;
import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.text.VariableTextField;
import com.install4j.config.settings.CodeSigningConfig;
import com.install4j.config.settings.WindowsKeySource;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class CodeSigningStep extends ChildView {
    public static final String STEP_NAME = "install4j.steps.general.codeSigning";
    public static final String TITLE = "Code Signing";
    /**
     * These names are given to the matching components with setName in createComponents.
     */
    public static final String SIGN_MACOS_NAME = "signMacos";
    public static final String MACOS_PKCS12_NAME = "macosPkcs12";
    public static final String SIGN_WINDOWS_NAME = "signWindows";
    public static final String WINDOWS_PVK_NAME = "windowsPvk";
    public static final String WINDOWS_SPC_NAME = "windowsSpc";
    public static final String WINDOWS_PKCS12_NAME = "windowsPkcs12";
    /**
     * Each extension array and description is passed to FileChooserUtil.chooseFile through
     * addFileChooser; a PKCS #12 key may end in p12 or pfx.
     */
    public static final String[] PVK_EXTENSIONS = {"pvk"};
    public static final String PVK_FILE_DESCRIPTION = "Private key files";

    public static final String[] SPC_EXTENSIONS = {"spc"};
    public static final String SPC_FILE_DESCRIPTION = "Certificate files";

    public static final String[] PKCS12_EXTENSIONS = {"p12", "pfx"};
    public static final String PKCS12_FILE_DESCRIPTION = "PKCS #12 files";

    private JCheckBox signMacosCheckBox;
    private JTextField macosPkcs12Field;
    private JCheckBox signWindowsCheckBox;
    /**
     * Chooses between one PKCS #12 file and a PVK plus SPC pair; createComponents ties its enabled
     * state to the Windows check box.
     */
    private EnumRadioButtonGroup<WindowsKeySource> windowsSigningSelector;
    private JTextField windowsPvkField;
    private JTextField windowsSpcField;
    private JTextField windowsPkcs12Field;

    public CodeSigningStep(GeneralStepView parentView) {
        super(parentView);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure code signing for Windows and macOS. Code signing options apply to all configured media files.";
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Every control is loaded from the stored config, including the paths for the key source
        // that is not selected, so both sets survive a switch.
        CodeSigningConfig codeSigningConfig = getCodeSigningConfig();
        signMacosCheckBox.setSelected(codeSigningConfig.isMacEnabled());
        macosPkcs12Field.setText(codeSigningConfig.getMacPkcs12File(false));
        signWindowsCheckBox.setSelected(codeSigningConfig.isWindowsEnabled());
        windowsSigningSelector.setSelected(codeSigningConfig.getWindowsKeySource());
        windowsPvkField.setText(codeSigningConfig.getWindowsPvkFile(false));
        windowsSpcField.setText(codeSigningConfig.getWindowsSpcFile(false));
        windowsPkcs12Field.setText(codeSigningConfig.getWindowsPkcs12File(false));
    }

    @Override
    public void refresh() {
        super.refresh();
        CodeSigningConfig codeSigningConfig = getCodeSigningConfig();
        codeSigningConfig.setMacEnabled(signMacosCheckBox.isSelected());
        // Paths are trimmed before storing, so a path of only spaces is stored as empty and fails
        // the checks in isInputValid.
        codeSigningConfig.setMacPkcs12File(macosPkcs12Field.getText().trim());
        codeSigningConfig.setWindowsEnabled(signWindowsCheckBox.isSelected());
        codeSigningConfig.setWindowsKeySource(windowsSigningSelector.getSelected());
        codeSigningConfig.setWindowsPvkFile(windowsPvkField.getText().trim());
        codeSigningConfig.setWindowsSpcFile(windowsSpcField.getText().trim());
        codeSigningConfig.setWindowsPkcs12File(windowsPkcs12Field.getText().trim());
    }

    @Override
    public boolean isInputValid() {
        CodeSigningConfig config = getCodeSigningConfig();
        // A macOS path is required only when macOS signing is on; an empty path with the box
        // unchecked passes.
        if (config.isMacEnabled() && config.getMacPkcs12File(false).isEmpty()) {
            showError("Please choose the macOS PKCS12 file first.", macosPkcs12Field);
            return false;
        }

        if (config.isWindowsEnabled()) {
            // Only the files of the selected key source are checked. For example, with PKCS12
            // selected, an empty PVK path still passes.
            switch (config.getWindowsKeySource()) {
                case PVK_AND_SPC:
                    // PVK is checked before SPC, so when both are empty the error points at the
                    // PVK field.
                    if (config.getWindowsPvkFile(false).isEmpty()) {
                        showError("Please choose the Windows PVK file first.", windowsPvkField);
                        return false;
                    }
                    if (config.getWindowsSpcFile(false).isEmpty()) {
                        showError("Please choose the Windows SPC file first.", windowsSpcField);
                        return false;
                    }
                    break;
                case PKCS12:
                    if (config.getWindowsPkcs12File(false).isEmpty()) {
                        showError("Please choose the Windows PKCS12 file first.", windowsPkcs12Field);
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Looked up through the GUI context on each call instead of being kept in a field.
     */
    private CodeSigningConfig getCodeSigningConfig() {
        return getGuiContext().getProject().getApplicationConfig().getCodeSigningConfig();
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        signMacosCheckBox = new JCheckBox("Sign macOS media files");
        signMacosCheckBox.setName(SIGN_MACOS_NAME);
        macosPkcs12Field = createPathField();
        macosPkcs12Field.setName(MACOS_PKCS12_NAME);
        signWindowsCheckBox = new JCheckBox("Sign Windows media files");
        signWindowsCheckBox.setName(SIGN_WINDOWS_NAME);
        windowsSigningSelector = new EnumRadioButtonGroup<>(WindowsKeySource.values());
        // The radio buttons follow the Windows check box: unchecking it disables both choices.
        windowsSigningSelector.bindEnabled(signWindowsCheckBox);
        windowsPvkField = createPathField();
        windowsPvkField.setName(WINDOWS_PVK_NAME);
        windowsSpcField = createPathField();
        windowsSpcField.setName(WINDOWS_SPC_NAME);
        windowsPkcs12Field = createPathField();
        windowsPkcs12Field.setName(WINDOWS_PKCS12_NAME);
    }

    /**
     * All four path fields are made here, as VariableTextFields with the "environmentVariables"
     * client property set.
     */
    private JTextField createPathField() {
        VariableTextField textField = new VariableTextField();
        textField.putClientProperty("environmentVariables", Boolean.TRUE);
        return textField;
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        // A single filling column stacks the Windows section above the macOS section.
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]"));
        add(buildWindowsPanel());
        add(buildMacPanel());
    }

    private JPanel buildWindowsPanel() {
        JPanel windowsPanel = createPanel("Windows");
        windowsPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        windowsPanel.add(new DescriptionTextArea("In order to sign Windows executables, you need a Microsoft Authenticode code signing certificate together with its private key."), "spanx, growx");
        windowsPanel.add(signWindowsCheckBox, "spanx, newline para");
        // File rows under a radio button are indented by INDENT plus the toggle text offset, one
        // step deeper than the button itself, which sits at INDENT.
        int gap = GuiConstants.INDENT + GuiConstants.TOGGLE_TEXT_OFFSET;
        JRadioButton pkcsSelector = windowsSigningSelector.getButton(WindowsKeySource.PKCS12);
        windowsPanel.add(pkcsSelector, "spanx, gapleft " + GuiConstants.INDENT);
        // The PKCS #12 row is bound to its radio button, so it is disabled while PVK and SPC is
        // chosen, and the other way round.
        addFileChooser("PKCS #12 file", windowsPkcs12Field, pkcsSelector, windowsPanel, gap, PKCS12_EXTENSIONS, PKCS12_FILE_DESCRIPTION);
        JRadioButton pvkSelector = windowsSigningSelector.getButton(WindowsKeySource.PVK_AND_SPC);
        windowsPanel.add(pvkSelector, "newline unrel, spanx, gapleft " + GuiConstants.INDENT);
        addFileChooser("PVK file", windowsPvkField, pvkSelector, windowsPanel, gap, PVK_EXTENSIONS, PVK_FILE_DESCRIPTION);
        // The PVK and SPC rows are both bound to the same radio button, so they are enabled and
        // disabled together.
        addFileChooser("SPC file", windowsSpcField, pvkSelector, windowsPanel, gap, SPC_EXTENSIONS, SPC_FILE_DESCRIPTION);
        windowsPanel.add(new HtmlLabel("For signing with a hardware token, use the \"Executable processing\" step of the media wizard to call <tt>signtool.exe</tt> from the Windows SDK."), "newline para, spanx");
        return windowsPanel;
    }

    private JPanel buildMacPanel() {
        JPanel macPanel = createPanel("macOS");
        macPanel.setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[]para[][]para[]"));
        macPanel.add(new DescriptionTextArea("In order to sign macOS application bundles, you need a \"Developer ID Application\" code signing certificate from Apple together with its private key."), "spanx, growx");
        macPanel.add(signMacosCheckBox, "spanx");
        // Here the toggle is the check box at the left edge, so the row is indented by INDENT
        // alone.
        addFileChooser("PKCS #12 file", macosPkcs12Field, signMacosCheckBox, macPanel, GuiConstants.INDENT, PKCS12_EXTENSIONS, PKCS12_FILE_DESCRIPTION);
        return macPanel;
    }

    /**
     * Adds a label and a field with a browse button as one row of the panel's two columns. All
     * three are enabled only while toggleButton is selected. The chooser opens in the context's
     * last directory, with a title such as "Choose PVK file" and the given extensions and
     * description as its filter.
     */
    private void addFileChooser(final String labelText, final JTextField textField, JToggleButton toggleButton, JPanel panel, int labelGap, String[] extensions, String title) {
        JButton browseButton = SectionPanels.bindEnabled(FileChooserUtil.createBrowseButton(), toggleButton);
        browseButton.addActionListener(e -> {
            File file = FileChooserUtil.chooseFile(getParentView().getGuiContext(), getParentView().getGuiContext().getLastDirectory(),
                    "Choose " + labelText, extensions, title);
            // A cancelled chooser returns null, and then the field, the last directory and the
            // modified state all stay unchanged.
            if (file != null) {
                textField.setText(file.toString());
                // Setting the text from code sends no key events, so modified is called here to
                // mark the project and store the chosen path in the config at once.
                getParentView().getGuiContext().setLastDirectory(file);
                modified();
            }
        });
        JLabel label = new JLabel(labelText + ":");
        panel.add(SectionPanels.bindEnabled(label, toggleButton), "gapleft " + labelGap);
        panel.add(FileChooserUtil.createFieldPanel(wrapField(SectionPanels.bindEnabled(textField, toggleButton)), browseButton), "growx, gapleft " + labelGap);
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The check boxes and radio group share one action listener. The path fields use the focus
        // listener and key listeners instead, and each key listener compares the typed text with
        // the path stored in the config.
        ActionListener actionListener = createActionListener();
        signWindowsCheckBox.addActionListener(actionListener);
        windowsSigningSelector.addActionListener(actionListener);
        signMacosCheckBox.addActionListener(actionListener);
        FocusListener focusListener = createFocusListener();
        windowsPvkField.addFocusListener(focusListener);
        windowsPvkField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return CodeSigningStep.this.getCodeSigningConfig().getWindowsPvkFile(false);
            }
        });
        windowsSpcField.addFocusListener(focusListener);
        windowsSpcField.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return CodeSigningStep.this.getCodeSigningConfig().getWindowsSpcFile(false);
            }
        });
        windowsPkcs12Field.addFocusListener(focusListener);
        windowsPkcs12Field.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return CodeSigningStep.this.getCodeSigningConfig().getWindowsPkcs12File(false);
            }
        });
        macosPkcs12Field.addFocusListener(focusListener);
        macosPkcs12Field.addKeyListener(new TextFieldChangeListener(getGuiContext()) {
            @Override
            public String getOriginalText() {
                return CodeSigningStep.this.getCodeSigningConfig().getMacPkcs12File(false);
            }
        });
    }
}
