package com.install4j.gui.views.general.language;

import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.exe4j.config.LanguageRegistry;
import com.exe4j.config.language.LanguageEntry;
import com.exe4j.config.language.LanguageSettings;
import com.install4j.gui.views.general.LanguagesStep;
import com.install4j.gui.views.languages.model.LanguageRow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Table of the languages that installers offer besides the principal language, each with an
 * optional file of custom messages.
 */
public class AdditionalLanguagesPanel extends RowTableModel<LanguageRow> {

    private final LanguagesStep step;

    public AdditionalLanguagesPanel(LanguagesStep step) {
        super(step);
        this.step = step;
        initialize();
    }

    @Override
    public ColumnDefinition[] getColumnDefinitions() {
        return LanguageRow.Column.values();
    }

    @Override
    public String getRowTypeName(boolean plural) {
        return plural ? "languages" : "language";
    }

    private LanguageSettings getLanguageSettings() {
        return step.getGuiContext().currentConfig().getProjectSettings().getLanguageSettings();
    }

    /**
     * Shows the additional languages of the project. Rows are only built while the step is active
     * and visible; otherwise the table is cleared.
     */
    public void loadLanguages(boolean isActiveAndVisible) {
        List<LanguageRow> rows = new ArrayList<>();
        if (isActiveAndVisible) {
            for (LanguageEntry entry : getLanguageSettings().getAdditionalLanguages()) {
                rows.add(new LanguageRow(entry));
            }
        }
        setRows(rows);
    }

    /**
     * Replaces the additional languages of the project with the rows of the table.
     */
    public void saveLanguages() {
        stopEditing();
        List<LanguageEntry> entries = new ArrayList<>();
        for (LanguageRow row : getRows()) {
            entries.add(row.getEntry());
        }
        getLanguageSettings().setAdditionalLanguages(entries);
    }

    public boolean isLanguageListEmpty() {
        return getRows().isEmpty();
    }

    /**
     * Asks for a language that is neither the principal language nor already in the table.
     */
    @Override
    public void addNewRow() {
        JComboBox<LanguageRegistry.Language> languageCombo = new JComboBox<>();
        languageCombo.setRenderer(new LanguageCellRenderer());
        for (LanguageRegistry.Language language : LanguageRegistry.getInstance().getLanguages()) {
            if (!isUsed(language.getId())) {
                languageCombo.addItem(language);
            }
        }
        if (languageCombo.getItemCount() == 0) {
            return;
        }
        int result = JOptionPane.showConfirmDialog(this, languageCombo, "Add Language", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        LanguageRegistry.Language language = (LanguageRegistry.Language)languageCombo.getSelectedItem();
        if (result == JOptionPane.OK_OPTION && language != null) {
            LanguageEntry entry = new LanguageEntry(step.getGuiContext().currentConfig());
            entry.setLanguageId(language.getId());
            addRow(new LanguageRow(entry));
            modified();
        }
    }

    private boolean isUsed(String languageId) {
        if (languageId.equals(step.getSelectedLanguage().getId())) {
            return true;
        }
        for (LanguageRow row : getRows()) {
            if (languageId.equals(row.getEntry().getLanguageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A change of the table changes the project.
     */
    @Override
    public void modified() {
        super.modified();
        step.modified();
    }
}
