package com.install4j.runtime.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares version strings such as "1.8.0_45", "11.0.2" or "7.0.1". Versions are split into
 * their numeric parts at every character that is not a digit; missing parts count as 0, so "1.7"
 * equals "1.7.0".
 */
public class VersionCheck {
    private VersionCheck() {
    }

    /**
     * Returns whether the actual version is at least the required one. A null or empty required
     * version is met by every version; a null or empty actual version meets only that.
     */
    public static boolean checkCompatible(String requiredVersion, String actualVersion) {
        return compare(actualVersion, requiredVersion) >= 0;
    }

    /**
     * Returns a negative number, zero or a positive number as the first version is lower than,
     * equal to or higher than the second.
     */
    public static int compare(String version1, String version2) {
        List<Long> parts1 = parse(version1);
        List<Long> parts2 = parse(version2);
        for (int i = 0; i < Math.max(parts1.size(), parts2.size()); i++) {
            long part1 = i < parts1.size() ? parts1.get(i) : 0;
            long part2 = i < parts2.size() ? parts2.get(i) : 0;
            if (part1 != part2) {
                return Long.compare(part1, part2);
            }
        }
        return 0;
    }

    private static List<Long> parse(String version) {
        List<Long> parts = new ArrayList<>();
        if (version != null) {
            for (String part : version.trim().split("\\D+")) {
                if (!part.isEmpty()) {
                    parts.add(Long.parseLong(part));
                }
            }
        }
        return parts;
    }
}
