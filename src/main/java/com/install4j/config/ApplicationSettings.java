package com.install4j.config;

import com.exe4j.config.language.LanguageSettings;

/**
 * The application settings that the installer runtime and the macOS bundles receive.
 */
public interface ApplicationSettings {

    String getApplicationName(boolean resolve);

    String getVersion(boolean resolve);

    String getApplicationId(boolean resolve);

    String getPublisherName(boolean resolve);

    String getPublisherUrl(boolean resolve);

    /**
     * The four-character creator code of the macOS bundles.
     */
    String getMacSignature(boolean resolve);

    LanguageSettings getLanguages();

    ApplicationConfig.ProjectList getMergedProjects();

    boolean isLzmaCompression();

    boolean isPack200Compression();
}
