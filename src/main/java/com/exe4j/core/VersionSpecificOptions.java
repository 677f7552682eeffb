package com.exe4j.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VM options that a launcher adds only for some Java versions.
 * <p>
 * The options are written one block per line as VERSIONS=OPTIONS, for example
 * "11+=-XX:+UseZGC". In the old format, VERSIONS is a shell pattern that the full version is
 * matched against, like "1.8*". In the new format it names feature versions: "*" for all of them,
 * "11" for one, "11+" for 11 and later, "11-" for 11 and earlier and "9-11" for a range; a
 * pattern with "*" in it is still matched against the full version.
 */
public class VersionSpecificOptions {
    private static final Pattern EQUAL = Pattern.compile("(\\d+)");
    private static final Pattern MIN = Pattern.compile("(\\d+)\\+");
    private static final Pattern MAX = Pattern.compile("(\\d+)-");
    private static final Pattern RANGE = Pattern.compile("(\\d+)-(\\d+)");

    /**
     * How the versions of a block are given.
     */
    public enum Type {
        ALL, WILDCARD, EQUAL, RANGE, MIN, MAX;

        /**
         * Returns true for the types that compare the feature version as a number.
         */
        public static boolean usesMajorVersion(Type type) {
            return type == EQUAL || type == RANGE || type == MIN || type == MAX;
        }
    }

    private final Type type;
    private final String pattern;
    private final int minVersion;
    private final int maxVersion;
    private final String options;

    private VersionSpecificOptions(Type type, String pattern, int minVersion, int maxVersion, String options) {
        this.type = type;
        this.pattern = pattern;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.options = options;
    }

    /**
     * Parses the blocks of the text in their order. Empty lines and lines without "=" are
     * skipped, as are new-format version specifications that cannot be read.
     *
     * @param newFormat true if the versions are feature versions rather than shell patterns
     */
    public static List<VersionSpecificOptions> parse(String text, boolean newFormat) {
        List<VersionSpecificOptions> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        for (String line : text.split("\\r?\\n")) {
            int separatorPos = line.indexOf('=');
            if (separatorPos <= 0) {
                continue;
            }
            String spec = line.substring(0, separatorPos).trim();
            String options = line.substring(separatorPos + 1).trim();
            VersionSpecificOptions block = newFormat ? parseNewFormat(spec, options) : new VersionSpecificOptions(Type.WILDCARD, spec, 0, 0, options);
            if (block != null) {
                result.add(block);
            }
        }
        return result;
    }

    private static VersionSpecificOptions parseNewFormat(String spec, String options) {
        if (spec.equals("*")) {
            return new VersionSpecificOptions(Type.ALL, spec, 0, 0, options);
        }
        if (spec.contains("*")) {
            return new VersionSpecificOptions(Type.WILDCARD, spec, 0, 0, options);
        }
        Matcher matcher;
        if ((matcher = EQUAL.matcher(spec)).matches()) {
            int version = Integer.parseInt(matcher.group(1));
            return new VersionSpecificOptions(Type.EQUAL, spec, version, version, options);
        }
        if ((matcher = MIN.matcher(spec)).matches()) {
            return new VersionSpecificOptions(Type.MIN, spec, Integer.parseInt(matcher.group(1)), 0, options);
        }
        if ((matcher = MAX.matcher(spec)).matches()) {
            return new VersionSpecificOptions(Type.MAX, spec, 0, Integer.parseInt(matcher.group(1)), options);
        }
        if ((matcher = RANGE.matcher(spec)).matches()) {
            return new VersionSpecificOptions(Type.RANGE, spec, Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), options);
        }
        return null;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns the version specification as written, the shell pattern for WILDCARD.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Returns the lowest feature version for EQUAL, RANGE and MIN.
     */
    public int getMinVersion() {
        return minVersion;
    }

    /**
     * Returns the highest feature version for EQUAL, RANGE and MAX.
     */
    public int getMaxVersion() {
        return maxVersion;
    }

    public String getOptions() {
        return options;
    }
}
