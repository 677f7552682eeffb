/*
 * Splits a JRE bundle file name of the form os-arch-version, with an optional _kind suffix, into
 * its parts and builds a display name from them. The constructors throw IllegalArgumentException
 * when fewer than three dash-separated parts exist. equals and hashCode use only the file name.
 * compareTo orders by OS descending, then arch ascending, then version through VersionCheck, then
 * kind descending, so entries with different file names can compare as equal.
 */
package com.install4j.gui.jredownload;

import com.install4j.runtime.util.VersionCheck;

import java.util.Objects;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class JreEntry implements Comparable<Object> {
    /**
     * Splits a trailing underscore and lowercase letters from the version. For example, 11.0.2_jdk
     * becomes version 11.0.2 and kind jdk.
     */
    public static final Pattern SUFFIX_PATTERN = Pattern.compile("(.+)_([a-z]+)$");

    private String fileName;
    private String os;
    private String arch;
    private String version;
    private String displayName = "unknown";
    private String kind;
    private int sizeBytes;
    private String subPath;

    /**
     * Used for server list entries. Entries built from the one-argument constructor keep a size of
     * 0 and a null sub path.
     */
    public JreEntry(String fileName, String subPath, int sizeBytes) throws IllegalArgumentException {
        this(fileName);
        this.subPath = subPath;
        this.sizeBytes = sizeBytes;
    }

    public JreEntry(String fileName) throws IllegalArgumentException {
        this.fileName = fileName;
        parse();
    }

    public String getFileName() {
        return fileName;
    }

    public int getSizeBytes() {
        return sizeBytes;
    }

    public String getOs() {
        return os;
    }

    public String getArch() {
        return arch;
    }

    public String getVersion() {
        return version;
    }

    public String getKind() {
        return kind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String toString() {
        return displayName;
    }

    public String getSubPath() {
        return subPath;
    }

    public int compareTo(@NotNull Object o) {
        if (o instanceof JreEntry) {
            JreEntry that = (JreEntry) o;
            // The operands are swapped, so the OS order is descending.
            int result = that.os.compareTo(this.os);
            if (result == 0) {
                result = this.arch.compareTo(that.arch);
            }
            // Identical versions skip this step. Otherwise VersionCheck.checkCompatible(that,
            // this) returning true puts this entry first, and false puts it after.
            if (result == 0 && !Objects.equals(that.version, this.version)) {
                if (VersionCheck.checkCompatible(that.version, this.version)) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            if (result == 0) {
                // A null kind counts as an empty string and the order is descending, so entries
                // with a kind sort before those without one.
                result = (that.kind != null ? that.kind : "").compareTo(this.kind != null ? this.kind : "");
            }
            return result;
        } else {
            // Any object that is not a JreEntry compares as equal.
            return 0;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof JreEntry) {
            JreEntry that = (JreEntry) obj;
            return that.fileName.equals(this.fileName);
        }
        return false;
    }

    public int hashCode() {
        return fileName.hashCode();
    }

    // file names have the form os-arch-version with an optional _kind suffix
    private void parse() {
        StringTokenizer stringTokenizer = new StringTokenizer(fileName, "-");
        if (stringTokenizer.hasMoreElements()) {
            os = stringTokenizer.nextToken();
        } else {
            throw new IllegalArgumentException();
        }

        if (stringTokenizer.hasMoreElements()) {
            arch = stringTokenizer.nextToken();
        } else {
            throw new IllegalArgumentException();
        }

        if (stringTokenizer.hasMoreElements()) {
            version = stringTokenizer.nextToken();
            if (stringTokenizer.hasMoreElements()) {
                // An empty delimiter returns the rest of the name, including the dash. For
                // example, macos-x64-1.8.0-b12 gives the version 1.8.0-b12.
                version += stringTokenizer.nextToken("");
            }
        } else {
            throw new IllegalArgumentException();
        }

        Matcher matcher = SUFFIX_PATTERN.matcher(version);
        if (matcher.find()) {
            version = matcher.group(1);
            kind = matcher.group(2);
        }

        StringBuilder displayNameBuf = new StringBuilder();
        char[] chars = this.os.toCharArray();
        // os is never empty here, because StringTokenizer does not return empty tokens.
        chars[0] = Character.toUpperCase(chars[0]);
        displayNameBuf.append(chars);
        displayNameBuf.append(" (");
        displayNameBuf.append(arch);
        displayNameBuf.append(") ");
        displayNameBuf.append(version);
        if (kind != null) {
            displayNameBuf.append(" [");
            displayNameBuf.append(kind);
            displayNameBuf.append("]");
        }
        // Example: linux-amd64-11.0.2_jdk gives "Linux (amd64) 11.0.2 [jdk]".
        displayName = displayNameBuf.toString();
    }
}
