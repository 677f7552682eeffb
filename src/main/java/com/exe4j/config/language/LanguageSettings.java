package com.exe4j.config.language;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.items.LanguageSet;
import com.exe4j.config.languages.LanguageConfig;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The languages of a project or a media file. The settings are the principal language itself,
 * with its ID and custom localization file, and in addition hold the additional languages and how
 * the installer lets the user choose among them. They are written into the element they are
 * given.
 */
public class LanguageSettings extends LanguageEntry implements LanguageSet, LanguageConfig {
    private static final String ADDITIONAL_LANGUAGES_TAG = "additionalLanguages";
    private static final String SKIP_LANGUAGE_SELECTION_KEY = "skipLanguageSelection";
    private static final String SELECTION_IN_PRINCIPAL_LANGUAGE_KEY = "languageSelectionInPrincipalLanguage";
    private static final String ADDITIONAL_LANGUAGES_PROPERTY = "additionalLanguages";

    private List<LanguageEntry> additionalLanguages = new ArrayList<>();
    private boolean skipLanguageSelection;
    private boolean selectionInPrincipalLanguage;

    public LanguageSettings(ArchiveSource archiveSource) {
        super(archiveSource, null);
    }

    /**
     * Settings whose principal language has the given ID.
     */
    public LanguageSettings(ArchiveSource archiveSource, String languageId) {
        this(archiveSource);
        setLanguageId(languageId);
    }

    @Override
    public LanguageSettings getPrincipalLanguage() {
        return this;
    }

    /**
     * The settings themselves, for callers that reach them through the language configuration.
     */
    public LanguageSettings getLanguageSettings() {
        return this;
    }

    public LanguageSettings getDefaultLanguage() {
        return this;
    }

    /**
     * The live list of additional languages.
     */
    @Override
    public List<LanguageEntry> getAdditionalLanguages() {
        return additionalLanguages;
    }

    public void setAdditionalLanguages(List<LanguageEntry> additionalLanguages) {
        firePropertyChange(ADDITIONAL_LANGUAGES_PROPERTY, this.additionalLanguages, additionalLanguages);
        this.additionalLanguages = additionalLanguages;
    }

    /**
     * The principal language followed by the additional languages.
     */
    public List<LanguageEntry> getLanguages() {
        List<LanguageEntry> languages = new ArrayList<>();
        languages.add(this);
        languages.addAll(additionalLanguages);
        return languages;
    }

    public boolean isSkipLanguageSelection() {
        return skipLanguageSelection;
    }

    public void setSkipLanguageSelection(boolean skipLanguageSelection) {
        firePropertyChange(SKIP_LANGUAGE_SELECTION_KEY, this.skipLanguageSelection, skipLanguageSelection);
        this.skipLanguageSelection = skipLanguageSelection;
    }

    /**
     * True if the language selection dialog is shown in the principal language.
     */
    public boolean isSelectionInPrincipalLanguage() {
        return selectionInPrincipalLanguage;
    }

    public boolean isLanguageSelectionInPrincipalLanguage() {
        return selectionInPrincipalLanguage;
    }

    public void setSelectionInPrincipalLanguage(boolean selectionInPrincipalLanguage) {
        firePropertyChange(SELECTION_IN_PRINCIPAL_LANGUAGE_KEY, this.selectionInPrincipalLanguage, selectionInPrincipalLanguage);
        this.selectionInPrincipalLanguage = selectionInPrincipalLanguage;
    }

    /**
     * The custom localization file of the principal language.
     */
    public String getPath(boolean resolve) {
        return getLocalizationFile(resolve);
    }

    public void setPath(String path) {
        setLocalizationFile(path);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        skipLanguageSelection = readBoolean(element, SKIP_LANGUAGE_SELECTION_KEY, skipLanguageSelection);
        selectionInPrincipalLanguage = readBoolean(element, SELECTION_IN_PRINCIPAL_LANGUAGE_KEY, selectionInPrincipalLanguage);
        Element additionalElement = element.getChild(ADDITIONAL_LANGUAGES_TAG);
        if (additionalElement != null) {
            additionalLanguages.clear();
            for (Element child : additionalElement.getChildren()) {
                LanguageEntry entry = new LanguageEntry(getArchiveSource());
                entry.read(child);
                additionalLanguages.add(entry);
            }
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, SKIP_LANGUAGE_SELECTION_KEY, skipLanguageSelection);
        writeBoolean(element, SELECTION_IN_PRINCIPAL_LANGUAGE_KEY, selectionInPrincipalLanguage);
        Element additionalElement = new Element(ADDITIONAL_LANGUAGES_TAG);
        for (LanguageEntry entry : additionalLanguages) {
            entry.write(additionalElement);
        }
        element.addContent(additionalElement);
    }
}
