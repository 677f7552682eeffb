/*
 * Keeps a language id, "en" by default, and an optional custom localization path, both as
 * attributes. getId, getLanguageId and getLanguageCode all return that id. The built-in bundle and
 * bundle name come from LanguageRegistry on each call. getResourceBundle layers the custom file
 * over the built-in bundle through loadCustomBundle. Whenever the file cannot be used,
 * loadCustomBundle returns null and the built-in bundle is used alone.
 */
package com.exe4j.config.language;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.LanguageBundles;
import com.exe4j.config.LanguageRegistry;
import com.exe4j.config.languages.LanguageSpec;
import com.exe4j.variables.localization.LocalizationSource;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.jdom2.Element;

/**
 * A language of a project with an optional custom localization file, whose messages override the
 * built-in messages of the language.
 */
public class LanguageEntry extends ConfigEntry implements Language, LanguageSpec, LocalizationSource {
    private static final String TAG_NAME = "language";
    private static final String ID_KEY = "id";
    private static final String LOCALIZATION_FILE_KEY = "customLocalizationFile";

    private String languageId = "en";
    private String localizationFile = "";

    public LanguageEntry(ArchiveSource archiveSource) {
        this(archiveSource, TAG_NAME);
    }

    LanguageEntry(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    @Override
    public String getLanguageId() {
        return languageId;
    }

    @Override
    public String getId() {
        return languageId;
    }

    @Override
    public String getLanguageCode() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        firePropertyChange(ID_KEY, this.languageId, languageId);
        this.languageId = languageId;
    }

    public LanguageRegistry.Language getLanguage() {
        // The id is looked up again on every call, so a new id set through setLanguageId takes
        // effect at once for the bundle name and bundles.
        return LanguageRegistry.getInstance().getLanguage(languageId);
    }

    @Override
    public String getBundleName() {
        return getLanguage().getBundleName();
    }

    public String getLocalizationFile(boolean resolve) {
        return translatePath(localizationFile, resolve);
    }

    public void setLocalizationFile(String localizationFile) {
        firePropertyChange(LOCALIZATION_FILE_KEY, this.localizationFile, localizationFile);
        this.localizationFile = localizationFile;
    }

    @Override
    public String getCustomLocalizationFile(boolean resolve) {
        return getLocalizationFile(resolve);
    }

    @Override
    public ResourceBundle loadCustomBundle(ResourceBundle parent) {
        // Variables are replaced and the result is trimmed, so a whitespace-only setting means
        // there is no custom file.
        String path = getLocalizationFile(true).trim();
        if (path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        // A relative path is taken against getBaseDirectory(). For example,
        // "i18n/custom.properties" with base directory "/proj" gives
        // "/proj/i18n/custom.properties".
        if (!file.isAbsolute()) {
            file = new File(getBaseDirectory(), path);
        }
        // A missing path, or one that names a directory, yields null rather than an error.
        if (!file.isFile()) {
            return null;
        }
        try {
            // The instance initializer sets the parent, so any key missing from the file is looked
            // up in the parent bundle.
            return new FileResourceBundle(file) {
                {
                    setParent(parent);
                }
            };
        } catch (IOException e) {
            // A read failure is treated like a missing file, and callers fall back to the parent.
            return null;
        }
    }

    /**
     * The built-in messages of the language, overridden by the custom localization file.
     */
    @Override
    public ResourceBundle getResourceBundle() {
        // The custom file is read again on every call; nothing is cached.
        ResourceBundle builtIn = getLanguage().getBundle();
        ResourceBundle custom = loadCustomBundle(builtIn);
        return custom != null ? custom : builtIn;
    }

    @Override
    public ResourceBundle getBundle() {
        return getResourceBundle();
    }

    @Override
    public LanguageBundles.BundleReference getEditorMemento() {
        // The memento is the registry entry for the current id.
        return getLanguage();
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        languageId = readString(element, ID_KEY, languageId);
        localizationFile = readPath(element, LOCALIZATION_FILE_KEY, localizationFile);
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        writeString(element, ID_KEY, languageId);
        writePath(element, LOCALIZATION_FILE_KEY, localizationFile);
    }
}
