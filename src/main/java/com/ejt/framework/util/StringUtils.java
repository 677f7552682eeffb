package com.ejt.framework.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * String helpers: labels and capitalization, version comparison, argument splitting, literal
 * replacement and padding.
 */
public class StringUtils {

    /**
     * Returns the stack trace as printed by {@link Throwable#printStackTrace()}.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    /**
     * Same as {@link #getStackTrace(Throwable)}.
     */
    public static String getStackTraceString(Throwable t) {
        return getStackTrace(t);
    }

    public static String repeat(String s, int count) {
        return count <= 0 ? "" : s.repeat(count);
    }

    /**
     * Breaks the text into lines of at most the width at spaces and starts every line with the
     * prefix; lines are separated by '\n'. A word longer than the width gets a line of its own.
     */
    public static String wrap(String text, int width, String linePrefix) {
        StringBuilder result = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                appendLine(result, linePrefix, line);
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        appendLine(result, linePrefix, line);
        return result.toString();
    }

    private static void appendLine(StringBuilder result, String linePrefix, CharSequence line) {
        if (result.length() > 0) {
            result.append('\n');
        }
        result.append(linePrefix).append(line);
    }

    /**
     * Upper-cases the first letter, for example "file chooser" to "File chooser".
     */
    public static String capitalize(String s) {
        return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Lower-cases the first letter, for example "File chooser" to "file chooser".
     */
    public static String uncapitalize(String s) {
        return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Same as {@link #uncapitalize(String)}.
     */
    public static String decapitalize(String s) {
        return uncapitalize(s);
    }

    /**
     * Upper-cases the first letter of every word, for example "file chooser" to "File Chooser".
     */
    public static String toTitleCase(String s) {
        StringBuilder result = new StringBuilder(s.length());
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * Returns the label in title case for a dialog title, for example "Select a " followed by it.
     */
    public static String formatLabel(String label) {
        return toTitleCase(label);
    }

    /**
     * Returns the text in title case for a menu item.
     */
    public static String toMenuText(String text) {
        return toTitleCase(text);
    }

    /**
     * Returns the display name in title case as the name of a property category.
     */
    public static String toCategoryName(String displayName) {
        return toTitleCase(displayName);
    }

    /**
     * Returns the indefinite article for the word, "an" before a vowel and "a" otherwise.
     */
    public static String prefixFor(String word) {
        return !word.isEmpty() && "aeiou".indexOf(Character.toLowerCase(word.charAt(0))) >= 0 ? "an" : "a";
    }

    /**
     * Returns true if the version is the same as or later than the minimum version; a blank
     * minimum is always met. Versions are compared by their numbers, so "1.10" is later than
     * "1.9"; an old "1.x" Java version counts as x, so "1.8" is earlier than "9".
     */
    public static boolean isVersionAtLeast(String version, String minimumVersion) {
        if (minimumVersion == null || minimumVersion.trim().isEmpty()) {
            return true;
        }
        return compareVersions(version == null ? "" : version, minimumVersion) >= 0;
    }

    /**
     * Returns false only if both versions are given and the maximum is earlier than the minimum.
     */
    public static boolean isValidVersionRange(String minVersion, String maxVersion) {
        if (minVersion.trim().isEmpty() || maxVersion.trim().isEmpty()) {
            return true;
        }
        return isVersionAtLeast(maxVersion, minVersion);
    }

    private static int compareVersions(String version1, String version2) {
        List<Integer> numbers1 = getVersionNumbers(version1);
        List<Integer> numbers2 = getVersionNumbers(version2);
        for (int i = 0; i < Math.max(numbers1.size(), numbers2.size()); i++) {
            int n1 = i < numbers1.size() ? numbers1.get(i) : 0;
            int n2 = i < numbers2.size() ? numbers2.get(i) : 0;
            if (n1 != n2) {
                return Integer.compare(n1, n2);
            }
        }
        return 0;
    }

    private static List<Integer> getVersionNumbers(String version) {
        List<Integer> numbers = new ArrayList<>();
        for (String part : version.trim().split("[._\\-+]")) {
            int end = 0;
            while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
                end++;
            }
            numbers.add(end == 0 ? 0 : Integer.parseInt(part.substring(0, end)));
        }
        if (numbers.size() > 1 && numbers.get(0) == 1) {
            numbers.remove(0);
        }
        return numbers;
    }

    /**
     * Shortens a long path by replacing its middle with "...", so that the result has at most the
     * given length.
     */
    public static String shortenPath(File file, int maxLength) {
        String path = file == null ? "" : file.getPath();
        if (path.length() <= maxLength || maxLength < 5) {
            return path;
        }
        int headLength = (maxLength - 3) / 3;
        int tailLength = maxLength - 3 - headLength;
        return path.substring(0, headLength) + "..." + path.substring(path.length() - tailLength);
    }

    /**
     * Adds the arguments of a command-line like string to the list, see
     * {@link #splitArguments(String)}.
     */
    public static void addAll(List<String> list, String arguments) {
        splitArguments(list, arguments);
    }

    /**
     * Splits a command-line like string at white space; double or single quotes group characters
     * including white space into one argument and are removed.
     */
    public static List<String> splitArguments(String arguments) {
        List<String> result = new ArrayList<>();
        splitArguments(result, arguments);
        return result;
    }

    /**
     * Adds the arguments of a command-line like string to the list, see
     * {@link #splitArguments(String)}.
     */
    public static void splitArguments(List<String> list, String arguments) {
        if (arguments == null) {
            return;
        }
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char c : arguments.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    list.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            list.add(current.toString());
        }
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder result = new StringBuilder();
        for (Object item : items) {
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(item);
        }
        return result.toString();
    }

    /**
     * Replaces every "${name}" in the pattern whose name is a key of the map with its value;
     * other text stays as it is.
     */
    public static String expandPattern(String pattern, Map<String, ?> variables) {
        String result = pattern;
        for (Map.Entry<String, ?> entry : variables.entrySet()) {
            result = replace(result, "${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Replaces every occurrence of the literal text, without regular expressions.
     */
    public static String replace(String s, String search, String replacement) {
        return search.isEmpty() ? s : s.replace(search, replacement);
    }

    /**
     * Same as {@link #replace(String, String, String)}.
     */
    public static String replaceAll(String s, String search, String replacement) {
        return replace(s, search, replacement);
    }

    /**
     * Pads the string on the left with the character up to the length, for example "1f" with '0'
     * and 4 to "001f".
     */
    public static String padLeft(String s, char padding, int length) {
        return s.length() >= length ? s : String.valueOf(padding).repeat(length - s.length()) + s;
    }

    public static int countOccurrences(char c, String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }
}
