package com.exe4j.config;

import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.util.ResourceBundle;

/**
 * The built-in messages of installers, one bundle per language. English is the default language.
 */
public class MessageBundle {
    private static MessageBundle instance;

    /**
     * A language with built-in messages.
     */
    public interface Language {
        String getId();

        /**
         * The code in the names of the language's message files.
         */
        String getCode();

        String getName();
    }

    /**
     * Describes a language for display.
     */
    public interface LanguageInfo {
        String getDisplayName();
    }

    public static synchronized MessageBundle getInstance() {
        if (instance == null) {
            instance = new MessageBundle();
        }
        return instance;
    }

    private MessageBundle() {
    }

    public Language getDefaultLanguage() {
        return LanguageRegistry.getInstance().getDefaultLanguage();
    }

    /**
     * The known language with the given ID, null if there is none.
     */
    public Language getLanguage(String id) {
        return LanguageRegistry.getInstance().findLanguage(id);
    }

    public LanguageInfo getLanguageInfo(String id) {
        return LanguageRegistry.getInstance().findLanguage(id);
    }

    /**
     * The built-in messages of a language; empty for a language without a message file.
     */
    public FileResourceBundle getBundle(String languageId) {
        return LanguageBundles.getInstance().getBundle(bundleName(languageId));
    }

    /**
     * The built-in messages of the default language.
     */
    public ResourceBundle getMessages() {
        return getBundle(getDefaultLanguage().getCode());
    }

    public File getMessagesFile(String code) {
        return LanguageBundles.getInstance().getBundleFile(bundleName(code));
    }

    public String getMessageFileName(String languageId) {
        return getMessagesFile(languageId).getPath();
    }

    private static String bundleName(String languageId) {
        return new LanguageRegistry.Language(languageId).getBundleName();
    }
}
