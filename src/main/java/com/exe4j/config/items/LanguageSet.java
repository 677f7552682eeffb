package com.exe4j.config.items;

import com.exe4j.config.language.Language;

import java.util.List;

/**
 * The languages of a project as the bundle builders see them.
 */
public interface LanguageSet {
    Language getPrincipalLanguage();

    List<? extends Language> getAdditionalLanguages();
}
