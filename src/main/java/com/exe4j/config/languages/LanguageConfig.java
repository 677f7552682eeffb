package com.exe4j.config.languages;

import com.exe4j.config.language.Language;

/**
 * The languages of a project as the message editors see them.
 */
public interface LanguageConfig {
    Language getPrincipalLanguage();
}
