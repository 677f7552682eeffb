package com.exe4j.config;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The languages that installers can be localized in: English, which is always built in, and
 * every language with a message file among the built-in message bundles. Names are the English
 * names of the languages.
 */
public class LanguageRegistry {
    private static final String BUNDLE_PREFIX = "messages_";
    private static final String DEFAULT_LANGUAGE_ID = "en";
    private static LanguageRegistry instance;

    private final Map<String, Language> languages = new LinkedHashMap<>();

    /**
     * A known language. Instances are shared, so a language can be found again by identity. It is
     * also the editor memento that names the language's built-in bundle.
     */
    public static class Language implements com.exe4j.config.language.Language, MessageBundle.Language, MessageBundle.LanguageInfo, LanguageBundles.BundleReference {
        private final String id;

        public Language(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getLanguageId() {
            return id;
        }

        @Override
        public String getCode() {
            return id;
        }

        @Override
        public String getLanguageCode() {
            return id;
        }

        /**
         * The English name, such as "German" or "Portuguese (Brazil)" for "pt_BR".
         */
        @Override
        public String getName() {
            return toLocale(id).getDisplayName(Locale.ENGLISH);
        }

        @Override
        public String getDisplayName() {
            return getName();
        }

        @Override
        public String getBundleName() {
            return BUNDLE_PREFIX + id;
        }

        @Override
        public ResourceBundle getBundle() {
            return LanguageBundles.getInstance().getBundle(getBundleName());
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public static synchronized LanguageRegistry getInstance() {
        if (instance == null) {
            instance = new LanguageRegistry();
        }
        return instance;
    }

    private LanguageRegistry() {
        languages.put(DEFAULT_LANGUAGE_ID, new Language(DEFAULT_LANGUAGE_ID));
        String[] names = LanguageBundles.getInstance().getMessagesDirectory().list((dir, name) -> name.startsWith(BUNDLE_PREFIX) && new File(dir, name).isFile());
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                int extension = name.lastIndexOf('.');
                String id = name.substring(BUNDLE_PREFIX.length(), extension > 0 ? extension : name.length());
                if (!id.isEmpty() && !languages.containsKey(id)) {
                    languages.put(id, new Language(id));
                }
            }
        }
    }

    /**
     * The known languages, sorted by name.
     */
    public synchronized Language[] getLanguages() {
        Language[] result = languages.values().toArray(new Language[0]);
        Arrays.sort(result, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return result;
    }

    /**
     * The language with the given ID. An ID that is not known gets a language object of its own,
     * which is kept for later requests.
     */
    public synchronized Language getLanguage(String id) {
        return languages.computeIfAbsent(id, Language::new);
    }

    /**
     * The known language with the given ID, null if there is none.
     */
    public synchronized Language findLanguage(String id) {
        return languages.get(id);
    }

    public synchronized Language getDefaultLanguage() {
        return languages.get(DEFAULT_LANGUAGE_ID);
    }

    private static Locale toLocale(String id) {
        String[] parts = id.split("_", 2);
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
