package com.exe4j.config.locale;

import java.util.ResourceBundle;

/**
 * The messages of one language, as the localized resources of a bundle are written from them.
 */
public interface Localization {
    /**
     * The language code, such as "en" or "pt_BR".
     */
    String getLanguageCode();

    /**
     * The built-in messages of the language, overridden by its custom localization file.
     */
    ResourceBundle getBundle();
}
