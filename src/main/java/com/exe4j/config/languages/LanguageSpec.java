package com.exe4j.config.languages;

import com.exe4j.config.BaseDirectoryProvider;

import java.util.ResourceBundle;

/**
 * A language of a project together with its custom localization file, as the message editors
 * see it.
 */
public interface LanguageSpec extends BaseDirectoryProvider {
    String getLanguageId();

    String getCustomLocalizationFile(boolean resolve);

    /**
     * Loads the custom localization file with parent as its parent bundle. Returns null if no file
     * is set or it cannot be read.
     */
    ResourceBundle loadCustomBundle(ResourceBundle parent);

    /**
     * What a message editor keeps to find the built-in bundle of the language again.
     */
    Object getEditorMemento();
}
