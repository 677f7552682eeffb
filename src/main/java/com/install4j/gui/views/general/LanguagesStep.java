/*
 * Edits the principal language, its custom localization file, the additional installer languages
 * and two options for the language selection dialog. loadSettings selects the stored language in
 * the combo while suppressEvents is set, then fills the other controls and recomputes the enabled
 * states. saveSettings writes each value back, and the additional languages panel saves its own
 * list. The combo, both checkboxes and the localization field's fileContents property all lead to
 * modified(), which this class overrides so that checkbox enabling is recomputed after every
 * change.
 */
package com.install4j.gui.views.general;

import com.ejt.framework.gui.ComboBoxUtil;
import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.gui.GuiConstants;
import com.ejt.framework.gui.text.VariableTextField;
import com.exe4j.config.LanguageRegistry;
import com.exe4j.config.language.LanguageEntry;
import com.exe4j.config.language.LanguageSettings;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.GeneralStepView;
import com.install4j.gui.views.filechooser.FileTableCellEditor;
import com.install4j.gui.views.filechooser.TextFieldChangeListener;
import com.install4j.gui.views.filechooser.TextFileEditor;
import com.install4j.gui.views.general.language.AdditionalLanguagesPanel;
import com.install4j.gui.views.general.language.LanguageCellRenderer;
import com.install4j.gui.views.general.language.LocalizationFileHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class LanguagesStep extends ChildView implements ActionListener {
    public static final String TITLE = "Languages";
    private static final String LANGUAGES_KEY = "install4j.steps.general.languages";
    private JComboBox<LanguageRegistry.Language> languageCombo;
    /**
     * This is true only around the programmatic combo selection in loadSettings, and
     * actionPerformed reads it.
     */
    private boolean suppressEvents = false;
    private FileTableCellEditor localizationPanel;
    private DescriptionTextArea localizationDescription;
    private DescriptionTextArea additionalLanguagesDescription;
    private AdditionalLanguagesPanel additionalLanguagesList;
    private JCheckBox skipDialogCheck;
    private JCheckBox principalLanguageCheck;

    public LanguagesStep(GeneralStepView parentView) {
        super(parentView);
    }

    /**
     * The combo marks the project modified only outside setActive, while the checkboxes always
     * do. The editor memento is refreshed on every combo action, including the suppressed one
     * during loading.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if ((source == this.languageCombo && !this.suppressEvents) || source == this.skipDialogCheck || source == this.principalLanguageCheck) {
            modified();
        }
        if (source == this.languageCombo) {
            updateEditorMemento();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can specify the languages that the generated installers should support. Your installers can have a fixed language or they can be multi-language installers.";
    }

    @Override
    public void loadSettings(boolean isActiveAndVisible) {
        super.loadSettings(isActiveAndVisible);
        LanguageSettings languageSettings = getProjectFrame().currentConfig().getProjectSettings().getLanguageSettings();
        LanguageEntry language = languageSettings.getPrincipalLanguage();
        // a programmatic selection does not mark the project as modified
        this.suppressEvents = true;
        this.languageCombo.setSelectedItem(language.getLanguage());
        this.suppressEvents = false;
        this.localizationPanel.getTextField().setText(language.getLocalizationFile(false));
        // The additional languages panel loads itself and receives the same visibility flag.
        this.additionalLanguagesList.loadLanguages(isActiveAndVisible);
        this.skipDialogCheck.setSelected(languageSettings.isSkipLanguageSelection());
        this.principalLanguageCheck.setSelected(languageSettings.isSelectionInPrincipalLanguage());
        // This runs after both checkboxes are set, because the enabling of the principal language
        // checkbox reads the skip checkbox's selection.
        updateEnabledState();
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        LanguageSettings languageSettings = getProjectFrame().currentConfig().getProjectSettings().getLanguageSettings();
        LanguageEntry language = languageSettings.getPrincipalLanguage();
        // The localization file is written exactly as typed, with no trimming.
        language.setLocalizationFile(this.localizationPanel.getTextField().getText());
        // The language is stored by its registry id, not as the Language object.
        language.setLanguageId(getSelectedLanguage().getId());
        this.additionalLanguagesList.saveLanguages();
        languageSettings.setSkipLanguageSelection(this.skipDialogCheck.isSelected());
        languageSettings.setSelectionInPrincipalLanguage(this.principalLanguageCheck.isSelected());
    }

    public LanguageRegistry.Language getSelectedLanguage() {
        // Returns null when the combo has no selection.
        return (LanguageRegistry.Language) this.languageCombo.getSelectedItem();
    }

    @Override
    public String getStepName() {
        return LANGUAGES_KEY;
    }

    @Override
    public void modified() {
        // Every path that marks this step modified also recomputes checkbox enabling, so toggling
        // the skip checkbox enables or disables the principal language checkbox at once.
        super.modified();
        updateEnabledState();
    }

    @Override
    protected void createControls() {
        super.createControls();
        // The items are the registry's Language objects, drawn by LanguageCellRenderer;
        // getSelectedLanguage relies on that type when it casts the selection.
        this.languageCombo = new JComboBox<>(LanguageRegistry.getInstance().getLanguages());
        ComboBoxUtil.installRenderer(this.languageCombo, new LanguageCellRenderer());
        this.localizationDescription = new DescriptionTextArea();
        this.localizationDescription.setText("With a custom localization, you can localize your own messages in actions and screens. Also, you can override the default messages in the $INSTALL4J_HOME/resource/messages directory.");
        this.additionalLanguagesDescription = new DescriptionTextArea();
        this.additionalLanguagesDescription.setText("If you define additional languages, the installer will ask the user to choose a language with the default selection set according to the system locale.");
        this.additionalLanguagesList = new AdditionalLanguagesPanel(this);
        this.skipDialogCheck = new JCheckBox("Skip language selection dialog if auto-detected locale matches a supported language");
        this.principalLanguageCheck = new JCheckBox("Language selection always in principal language");
        ProjectFrame frame = getProjectFrame();
        // This step uses only the editor's text field and its editor panel.
        this.localizationPanel = new FileTableCellEditor(new VariableTextField(), this.additionalLanguagesList, null, this, new LocalizationFileHandler(frame), frame, this, TextFileEditor.ContentType.I18N);
    }

    @Override
    protected void layoutControls() {
        super.layoutControls();
        // Two columns, and the second one grows. Rows: 0 combo, 1 file editor, 2 its description
        // skipping column 0, then a paragraph gap. Row 3 is the list label and row 4 the list,
        // which takes spare height. After another paragraph gap, row 5 is the list description; an
        // unrelated gap follows, and rows 6 and 7 hold the checkboxes with no gap between them.
        setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[][][]para[][grow]para[]unrel[]0[]"));
        add(new JLabel("Principal language:"));
        add(this.languageCombo);
        add(new JLabel("Custom localization file:"));
        add(this.localizationPanel.getEditorPanel(), "growx");
        add(this.localizationDescription, "skip, growx");
        add(new JLabel("Choose additional languages for the installer:"), "spanx");
        add(this.additionalLanguagesList, "spanx, grow");
        add(this.additionalLanguagesDescription, "spanx, growx");
        add(this.skipDialogCheck, "spanx, gapleft " + GuiConstants.INDENT);
        add(this.principalLanguageCheck, "spanx, gapleft " + GuiConstants.INDENT);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        this.languageCombo.addActionListener(this);
        FocusListener focusListener = getFocusListener();
        JTextField localizationFileField = this.localizationPanel.getTextField();
        localizationFileField.addFocusListener(focusListener);
        localizationFileField.addKeyListener(new TextFieldChangeListener(getProjectFrame()) {
            @Override
            public String getOriginalText() {
                // The original text for the key listener is the stored principal localization
                // file, read through getConfigContext.
                return LanguagesStep.this.getConfigContext().getProjectSettings().getLanguageSettings().getPrincipalLanguage().getLocalizationFile(false);
            }
        });
        // The file editor fills the field in code and announces the written file, which no key
        // or focus event reports.
        localizationFileField.addPropertyChangeListener("fileContents", e -> modified());
        this.skipDialogCheck.addActionListener(this);
        this.principalLanguageCheck.addActionListener(this);
    }

    /**
     * With no additional languages, both checkboxes are disabled. The principal language checkbox
     * is also disabled while the dialog is skipped. Disabling does not clear their selection, and
     * refresh still stores it.
     */
    private void updateEnabledState() {
        boolean enabled = !this.additionalLanguagesList.isLanguageListEmpty();
        this.skipDialogCheck.setEnabled(enabled);
        // Example: one additional language with the skip box selected leaves the skip box enabled
        // and the principal language box disabled. With an empty list both boxes are disabled,
        // whatever their selection.
        this.principalLanguageCheck.setEnabled(enabled && !this.skipDialogCheck.isSelected());
    }

    private void updateEditorMemento() {
        // Stores the selected Language object itself, or null when nothing is selected, as a
        // client property of the localization field.
        this.localizationPanel.getTextField().putClientProperty("editorMemento", this.languageCombo.getSelectedItem());
    }
}
