package com.install4j.runtime.installer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Switches and helpers for the variables in texts of the installer: "${installer:name}",
 * "${compiler:name}" and "${i18n:key}" or "${i18n:key(arg, "arg")}". In the IDE, replacement can
 * be switched off so that texts are shown and edited with their variables.
 */
public class InstallerVariables {
    // A variable reference; the name part may not contain '}'.
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("\\$\\{[^:}\\s]+:[^}]*\\}");

    private static volatile boolean replaceI18nVariables = true;
    private static volatile boolean replaceInstallerAndCompilerVariables = true;
    private static volatile DesignTimeVariableProcessor designTimeVariableProcessor;

    private InstallerVariables() {
    }

    /**
     * Resolves variables in bean property values while the IDE edits a project.
     */
    public interface DesignTimeVariableProcessor {
        /**
         * Returns the text with the variables it knows replaced.
         */
        String replaceVariables(String text);
    }

    public static boolean isReplaceI18nVariables() {
        return replaceI18nVariables;
    }

    public static void setReplaceI18nVariables(boolean replace) {
        replaceI18nVariables = replace;
    }

    public static boolean isReplaceInstallerAndCompilerVariables() {
        return replaceInstallerAndCompilerVariables;
    }

    public static void setReplaceInstallerAndCompilerVariables(boolean replace) {
        replaceInstallerAndCompilerVariables = replace;
    }

    /**
     * Returns the processor that resolves variables at design time, or null.
     */
    public static DesignTimeVariableProcessor getDesignTimeVariableProcessor() {
        return designTimeVariableProcessor;
    }

    public static void setDesignTimeVariableProcessor(DesignTimeVariableProcessor processor) {
        designTimeVariableProcessor = processor;
    }

    /**
     * Returns the text with its variables resolved by the design-time processor. The text stays
     * as it is without a processor or while installer and compiler variables are not replaced.
     */
    public static String replaceVariables(String text) {
        DesignTimeVariableProcessor processor = designTimeVariableProcessor;
        if (text == null || processor == null || !replaceInstallerAndCompilerVariables) {
            return text;
        }
        return processor.replaceVariables(text);
    }

    /**
     * Returns the text without its variable references, for example "Hello ${installer:name}!"
     * gives "Hello !".
     */
    public static String removeVariables(String text) {
        return VARIABLE_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * Splits the argument list of an i18n reference, such as {@code a, "b, c"}, at the commas
     * outside double quotes. Quoted arguments lose their quotes and keep their spaces; the others
     * are trimmed.
     */
    public static String[] getArguments(String argumentList) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        // Where the quoted text of the current argument starts and ends; end -1 if unquoted.
        int quoteStart = 0;
        int quoteEnd = -1;
        for (int i = 0; i < argumentList.length(); i++) {
            char c = argumentList.charAt(i);
            if (c == '"') {
                if (quoted) {
                    quoteEnd = current.length();
                } else {
                    quoteStart = current.length();
                }
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                arguments.add(quoteEnd < 0 ? current.toString().trim() : current.substring(quoteStart, quoteEnd));
                current.setLength(0);
                quoteEnd = -1;
            } else {
                current.append(c);
            }
        }
        arguments.add(quoteEnd < 0 ? current.toString().trim() : current.substring(quoteStart, quoteEnd));
        return arguments.toArray(new String[0]);
    }
}
