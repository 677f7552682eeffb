package com.exe4j.config.language;

import com.exe4j.config.locale.Localization;

/**
 * A language that a project offers.
 */
public interface Language extends Localization {
    String getId();

    String getLanguageId();

    /**
     * The name of the built-in message bundle of the language.
     */
    String getBundleName();
}
